/*
 * Builds a bottom sheet of up to three rows; a click on any row closes the dialog first and then
 * calls one listener method.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;

import com.garrolin.libbase.base.dialog.BaseBottomDialog;

/** Asked when leaving the reader: add the book to the shelf, watch a reward video, or just leave. */
public class AddShelfAdDialog extends BaseBottomDialog {
  public interface OnAddShelfListener {
    void onAdd();

    void onCancel();

    void onReward();
  }

  private final boolean canShowAd;
  private final boolean onShelf;
  private final OnAddShelfListener listener;

  public AddShelfAdDialog(Activity activity, boolean canShowAd, boolean onShelf, OnAddShelfListener listener) {
    super(activity);
    this.canShowAd = canShowAd;
    this.onShelf = onShelf;
    this.listener = listener;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    setTitle(onShelf ? "看个视频再走吧" : "喜欢这本书就加入书架吧");
    // The true flag goes to whichever row comes first: add-to-shelf when the book is not shelved,
    // otherwise the reward row when ads may show; the exit row always gets false.
    if (!onShelf) addRow("加入书架", true, v -> {
      dismiss();
      listener.onAdd();
    });
    if (canShowAd) addRow("看视频领福利", onShelf, v -> {
      dismiss();
      listener.onReward();
    });
    addRow("退出阅读", false, v -> {
      dismiss();
      listener.onCancel();
    });
  }
}
