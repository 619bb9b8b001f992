/*
 * A popup holding one centred TextView, added in code in the constructor and kept in a field.
 * Callers hold on to the instance and call setText while it is shown, so one popup can report
 * changing progress.
 */
package com.garrolin.libservice.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrolin.libservice.R;
import com.lxj.xpopup.core.BasePopupView;

/** A blocking progress note ("章节下载中", "下载人声包：40%"). */
public class DownloadDialog extends BasePopupView {
  private final TextView text;

  public DownloadDialog(Activity activity) {
    // Without a message, the default downloading text is shown.
    this(activity, "下载中");
  }

  public DownloadDialog(Activity activity, String message) {
    super(activity);
    text = new TextView(activity);
    text.setText(message);
    text.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
    text.setBackgroundColor(0xCC000000);
    // Padding is 20 dp turned into pixels and truncated: at density 3.0 that gives 60 px on every
    // side.
    int pad = (int) (20 * getResources().getDisplayMetrics().density);
    text.setPadding(pad, pad, pad, pad);
    addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  /**
   * Replaces the shown text in place, for example as a percentage rises, without building a new
   * popup.
   */
  public void setText(String message) {
    text.setText(message);
  }
}
