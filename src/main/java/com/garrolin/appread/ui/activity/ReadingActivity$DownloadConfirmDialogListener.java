package com.garrolin.appread.ui.activity;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.garrolin.libservice.ui.dialog.CommonDialog;

/**
 * Passes the dialog's confirm and cancel straight to the download confirmation callback. Each
 * button makes exactly one call and no other state is touched.
 */
class ReadingActivity$DownloadConfirmDialogListener implements CommonDialog.OnCommonListener {
  final ReadingActivity readingActivity;

  final DownloadConfirmCallBack downloadConfirmCallBack;

  ReadingActivity$DownloadConfirmDialogListener(final ReadingActivity readingActivity, final DownloadConfirmCallBack downloadConfirmCallBack) {
    this.readingActivity = readingActivity;
    this.downloadConfirmCallBack = downloadConfirmCallBack;
  }

  @Override
  public void onConfirm() {
    this.downloadConfirmCallBack.onConfirm();
  }

  @Override
  public void onCancel() {
    this.downloadConfirmCallBack.onCancel();
  }
}
