/*
 * Lists a book's chapters in a bottom sheet, with the current chapter coloured and each row's
 * state taken from the lock flag and the local download check. Tapping a row closes the dialog and
 * reports the chapter. Tapping the state label reports a download only for unlocked chapters not
 * yet on disk, and the dialog stays open. The caller's chapter list is used directly as the
 * adapter's data, and refresh rebinds so the download checks run again.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrolin.appread.R;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.util.file.FileHelper;

import java.util.List;

/** The catalogue: a tap opens the chapter; "下载" on an open chapter downloads it. */
public class ChapterDialog extends BaseBottomDialog {
  public interface OnChapterClickListener {
    void onChapterClick(Chapter chapter);

    void onChapterDownload(Chapter chapter, int position);
  }

  private final List<Chapter> chapters;
  private final Chapter current;
  private final OnChapterClickListener listener;
  private final String bookName;
  private final String bookId;
  private final String lastChapterName;
  private final boolean end;
  private BaseQuickAdapter<Chapter, BaseViewHolder> adapter;

  public ChapterDialog(Activity activity, List<Chapter> chapters, Chapter current, OnChapterClickListener listener,
                       String bookName, String bookId, String lastChapterName, boolean end) {
    super(activity);
    this.chapters = chapters;
    this.current = current;
    this.listener = listener;
    this.bookName = bookName;
    this.bookId = bookId;
    this.lastChapterName = lastChapterName;
    this.end = end;
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.read_dialog_list;
  }

  /**
   * Checked on every bind, so a finished download shows after refresh without rebuilding the list.
   */
  private boolean downloaded(Chapter chapter) {
    return FileHelper.isChapterDownloaded(chapter, bookId);
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    ((TextView) findViewById(R.id.tv_title)).setText(bookName);
    ((TextView) findViewById(R.id.tv_sub)).setText((end ? "已完结" : "连载至 " + lastChapterName) + " · 共" + chapters.size() + "章");
    // The dialog's chapters list is the adapter's data, so the positions in the click listeners
    // index into it directly.
    adapter = new BaseQuickAdapter<Chapter, BaseViewHolder>(R.layout.read_item_list, chapters) {
      @Override
      protected void convert(BaseViewHolder holder, Chapter chapter) {
        // current must not be null, because every bind compares ids with it. A locked chapter
        // shows not bought even when a file exists, and night, from the base dialog, picks the
        // title colour for rows that are not current.
        holder.setText(R.id.tv_name, chapter.getChapterName())
            .setTextColorRes(R.id.tv_name, chapter.getChapterId() == current.getChapterId() ? R.color.text_style
                : night ? R.color.text_title_night : R.color.text_title)
            .setText(R.id.tv_state, chapter.isLock() ? "未购买" : downloaded(chapter) ? "已下载" : "下载");
      }
    };
    adapter.addChildClickViewIds(R.id.tv_state);
    adapter.setOnItemClickListener((a, view, position) -> {
      dismiss();
      listener.onChapterClick(chapters.get(position));
    });
    adapter.setOnItemChildClickListener((a, view, position) -> {
      Chapter chapter = chapters.get(position);
      // Taps on labels that read not bought or downloaded are ignored.
      if (!chapter.isLock() && !downloaded(chapter)) listener.onChapterDownload(chapter, position);
    });
    RecyclerView list = findViewById(R.id.rv_list);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    list.setAdapter(adapter);
    // Jumps to the position equal to the current chapter's sort number, clamped to 0 when
    // negative; this matches the row only when chapters is ordered by sort number from 0.
    list.scrollToPosition(Math.max(0, current.getSortNum()));
  }

  /** Reads the download marks again. */
  public void refresh() {
    // Call only after the dialog has been created, because adapter is set in onCreate.
    adapter.notifyDataSetChanged();
  }
}
