/*
 * Keeps a section as a vertical stack with the name header at index 0 and exactly one content view
 * at index 1. updateFrame, also run by the constructor, replaces that content view with one built
 * from the first count items. Every item view comes from itemView, which inflates
 * home_item_library, colours its title for day or night and sends clicks to the OnJumpListener
 * with the frame it came from.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.garrolin.apphome.R;
import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.garrolin.libservice.server.entity.home.LibraryFrame;
import com.garrolin.libservice.server.entity.home.LibraryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐区块：区块名（为空时不显示）加上前 count 个条目。子类只给出排列：pageHeight 大于 0 为轮播，
 * 每页一个条目；rows 为空是一行横向滑动；否则 rows 是各行的列数，最后一个一直用到结束。
 */
public abstract class BaseLibraryView extends LinearLayout {
    private final OnJumpListener jumpListener;
    private final int count;
    private final int pageHeight;
    /**
     * Column count per grid row; read only when pageHeight is 0 and the array is non-empty.
     */
    private final int[] rows;
    private final TextView tvName;
    /**
     * Frame currently shown; replaced by each updateFrame.
     */
    private LibraryFrame libraryFrame;

    protected BaseLibraryView(Context context, LibraryFrame libraryFrame, OnJumpListener jumpListener, int count, int pageHeight, int... rows) {
        super(context);
        this.jumpListener = jumpListener;
        this.count = count;
        this.pageHeight = pageHeight;
        this.rows = rows;
        setOrientation(VERTICAL);
        setPadding(SizeUtils.dp2px(9), 0, SizeUtils.dp2px(9), SizeUtils.dp2px(8));
        tvName = new TextView(context);
        tvName.setTextSize(17);
        tvName.setPadding(0, SizeUtils.dp2px(8), 0, SizeUtils.dp2px(4));
        addView(tvName);
        updateFrame(libraryFrame);
    }

    /** 用新的区块数据刷新本视图 */
    public void updateFrame(LibraryFrame libraryFrame) {
        this.libraryFrame = libraryFrame;
        tvName.setText(libraryFrame.getName());
        tvName.setTextColor(textColor());
        tvName.setVisibility(TextUtils.isEmpty(libraryFrame.getName()) ? GONE : VISIBLE);
        // Only the constructor's call finds the header alone; later calls drop the previous
        // content view so just one stays below it.
        if (getChildCount() > 1) {
            removeViewAt(1);
        }
        // A null list counts as empty, giving an empty content view rather than none.
        List<LibraryItem> items = libraryFrame.getRecommendContentList() == null ? new ArrayList<>() : libraryFrame.getRecommendContentList();
        // Caps at count: 12 items with count 8 keep the first 8, and 3 items stay 3.
        items = items.subList(0, Math.min(count, items.size()));
        // A positive pageHeight wins over rows, so a pager ignores any column counts.
        addView(pageHeight > 0 ? pager(items) : rows.length == 0 ? row(items) : grid(items));
    }

    public LibraryFrame getLibraryFrame() {
        return libraryFrame;
    }

    private View grid(List<LibraryItem> items) {
        LinearLayout grid = new LinearLayout(getContext());
        grid.setOrientation(VERTICAL);
        // i walks the items and r the rows; the last entry of rows repeats, so rows {1, 2} with 5
        // items gives rows of 1, 2 and 2. Each entry needs to be at least 1 for i to advance.
        for (int i = 0, r = 0; i < items.size(); r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int c = 0; c < rows[Math.min(r, rows.length - 1)]; c++, i++) {
                // Slots past the last item get an empty View so cells keep equal width; rows {4}
                // with 3 items leaves the fourth quarter blank.
                View cell = i < items.size() ? itemView(items.get(i), row) : new View(getContext());
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            grid.addView(row);
        }
        return grid;
    }

    private View row(List<LibraryItem> items) {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(getContext());
        for (LibraryItem item : items) {
            // Fixed 96dp cells; the scroll view lets the row grow wider than the screen.
            row.addView(itemView(item, row), new LayoutParams(SizeUtils.dp2px(96), LayoutParams.WRAP_CONTENT));
        }
        scrollView.addView(row);
        return scrollView;
    }

    private View pager(List<LibraryItem> items) {
        ViewPager pager = new ViewPager(getContext());
        pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, pageHeight));
        // 轮播条目很少，全部保留在页内
        pager.setOffscreenPageLimit(Math.max(1, items.size()));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = itemView(items.get(position), container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        return pager;
    }

    private View itemView(LibraryItem item, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_item_library, parent, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(textColor());
        // Copied to a local so the click reports the frame that built this view.
        LibraryFrame frame = libraryFrame;
        view.setOnClickListener(v -> jumpListener.onJump(item, frame));
        return view;
    }

    private int textColor() {
        // Night mode is read when views are built; a mode change shows only after updateFrame
        // rebuilds them.
        return ContextCompat.getColor(getContext(), LoginManager.getInstance().isNightMode() ? R.color.text_title_night : R.color.text_title);
    }
}
