/*
 * A bottom option dialog with three segment-mode labels, preselecting the ordinal of the stored
 * segment mode; the chosen index goes straight to the listener.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;

import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;

/** Picks where paragraph-comment marks show: 0 hidden, 1 at the paragraph's end, 2 at the right. */
public class SegmentModeDialog extends BaseBottomDialog {
  public SegmentModeDialog(Activity activity, OnOptionListener listener) {
    super(activity, "段评显示", new String[]{"隐藏", "段尾", "靠右"},
        ReadConfigManager.getInstance().getSegmentMode().ordinal(), listener);
  }
}
