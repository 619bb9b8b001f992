package com.garrolin.appread.ui.activity;

import com.garrolin.libbase.base.dialog.BaseBottomDialog;

/**
 * Both buttons are no-ops, so choosing either changes no reading state here.
 */
class ReadingActivity$EmptyBottomDialogListener implements BaseBottomDialog.OnCommonListener {
  final ReadingActivity readingActivity;

  ReadingActivity$EmptyBottomDialogListener(final ReadingActivity readingActivity) {
    this.readingActivity = readingActivity;
  }

  @Override
  public void onConfirm() {}

  @Override
  public void onCancel() {}
}
