/*
 * Builds a titled bottom sheet with five report reasons; a tap on the third option (index 2)
 * reaches the listener as 3.
 */
package com.garrolin.libservice.ui.dialog;

import android.app.Activity;

import com.garrolin.libbase.base.dialog.BaseBottomDialog;

/** Picks why a chapter is reported; the reason handed over counts from 1. */
public class ReportDialog extends BaseBottomDialog {
  public ReportDialog(Activity activity, OnOptionListener listener) {
    super(activity, "举报章节", new String[]{"错别字", "内容重复", "章节缺失", "内容违规", "其他问题"}, -1,
        index -> listener.onOption(index + 1));
  }
}
