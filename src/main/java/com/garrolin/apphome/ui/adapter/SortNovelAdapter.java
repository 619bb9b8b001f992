/*
 * Binds SortNovel rows into home_item_sort_novel, adding a rank number and a load-more footer that
 * paging drives through loadMoreEnd and loadMoreComplete.
 */
package com.garrolin.apphome.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrolin.apphome.R;
import com.garrolin.apphome.server.entity.SortNovel;

/** Rank rows with their place; a row names its classify only while all classifies are listed. */
public class SortNovelAdapter extends BaseQuickAdapter<SortNovel, BaseViewHolder> implements LoadMoreModule {
    private String classifyId;

    public SortNovelAdapter(Context context) {
        super(R.layout.home_item_sort_novel);
    }

    public void setClassifyId(String classifyId) {
        // Rows already bound keep their text until they are bound again.
        this.classifyId = classifyId;
    }

    public void loadMoreEnd() {
        // Tells the load-more module there are no more pages.
        getLoadMoreModule().loadMoreEnd();
    }

    public void loadMoreComplete() {
        // Tells the load-more module one page finished, so it may ask for another.
        getLoadMoreModule().loadMoreComplete();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SortNovel item) {
        // The rank comes from the layout position, so the first row shows 1 whatever the server
        // sends.
        holder.setText(R.id.tv_rank, String.valueOf(holder.getLayoutPosition() + 1))
                .setText(R.id.tv_title, item.getBookName())
                .setText(R.id.tv_author, TextUtils.isEmpty(classifyId)
                        ? item.getAuthorName() + " · " + item.getClassifyName() : item.getAuthorName())
                .setText(R.id.tv_intro, item.getIntro());
    }
}
