/*
 * Fills the options sheet from the book detail and the reader settings. It then wires every view
 * in ACTIONS to one handler that closes the dialog and passes the tapped view's id to the
 * listener.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrolin.appread.R;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;

/** The reader's "more" menu; a tap closes it and hands the tapped view's id over. */
public class ReadOptionsDialog extends BaseBottomDialog {
  /**
   * Each id must be present in read_dialog_options, because findViewById returns null otherwise
   * and setting the click listener would throw.
   */
  private static final int[] ACTIONS = {R.id.iv_poster, R.id.tv_comment, R.id.tv_segment, R.id.tv_share, R.id.tv_report,
      R.id.tv_auto_new, R.id.tv_auto_next, R.id.tv_refresh, R.id.tv_download};
  private final NovelDetail detail;
  private final boolean autoNew;
  private final boolean autoNext;
  private final OnOptionListener listener;

  public ReadOptionsDialog(Activity activity, NovelDetail detail, boolean autoNew, boolean autoNext,
                           OnOptionListener listener) {
    super(activity);
    this.detail = detail;
    this.autoNew = autoNew;
    this.autoNext = autoNext;
    this.listener = listener;
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.read_dialog_options;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    ((TextView) findViewById(R.id.tv_name)).setText(detail == null ? "" : detail.getBookName());
    ((TextView) findViewById(R.id.tv_segment)).setText(
        ReadConfigManager.getInstance().getSegmentMode() == SegmentMode.HIDE ? "开启次元说" : "关闭次元说");
    // Options that are on take the highlight colour; options that are off keep the layout's
    // colour, since nothing here sets it.
    int on = ContextCompat.getColor(getContext(), R.color.text_style);
    if (autoNew) ((TextView) findViewById(R.id.tv_auto_new)).setTextColor(on);
    if (autoNext) ((TextView) findViewById(R.id.tv_auto_next)).setTextColor(on);
    for (int id : ACTIONS) {
      findViewById(id).setOnClickListener(v -> {
        // dismiss runs before the listener, so an action that opens another dialog does so after
        // this one has begun closing.
        dismiss();
        listener.onOption(v.getId());
      });
    }
  }
}
