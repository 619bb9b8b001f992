package com.garrolin.appread.ui.activity;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.garrolin.libservice.helper.manager.DownloadManager;
import com.garrolin.libservice.ui.dialog.DownloadDialog;

import helper.DialogHelper;

/**
 * Tracks the base package download. All dialog work is posted through runOnUiThread rather than
 * done on the callback's thread.
 */
class ReadingActivity$TtsDownloadDialogListener$TtsDownloadListener implements DownloadManager.OnDownLoadListener {
  final ReadingActivity$TtsDownloadDialogListener dialogListener;

  ReadingActivity$TtsDownloadDialogListener$TtsDownloadListener(final ReadingActivity$TtsDownloadDialogListener dialogListener) {
    this.dialogListener = dialogListener;
  }

  @Override
  public void onFinish() {
    // When the download finishes, the audio step continues with the same list and index the
    // confirm dialog was opened with.
    this.dialogListener.readingActivity.downloadTtsAudio(this.dialogListener.listenTts, this.dialogListener.index);
  }

  @Override
  public void onProgress(int progress) {
    // Values from 99 upward show as 100, so 99 gives "下载基础包：100%".
    final String text = "下载基础包：" + (progress >= 99 ? 100 : progress) + "%";
    // bookIdCache holds the last text shown, so the UI thread is posted to only when the displayed
    // percentage changes.
    if (!TextUtils.equals(text, this.dialogListener.readingActivity.bookIdCache)) {
      this.dialogListener.readingActivity.bookIdCache = text;
      this.dialogListener.readingActivity.runOnUiThread(() -> showDownloadProgress(text));
    }
  }

  @Override
  public void onError(Throwable e) {
    this.dialogListener.readingActivity.runOnUiThread(() -> dismissDownloadDialogOnError());
  }

  private void showDownloadProgress(String text) {
    if (this.dialogListener.readingActivity.downloadDialog != null && this.dialogListener.readingActivity.downloadDialog.isShow()) {
      this.dialogListener.readingActivity.downloadDialog.setText(text);
    } else {
      // When no dialog is visible, this tick creates and shows a new one instead of setting the
      // text.
      this.dialogListener.readingActivity.downloadDialog = new DownloadDialog(this.dialogListener.readingActivity);
      DialogHelper.show(this.dialogListener.readingActivity, false, false, true, this.dialogListener.readingActivity.downloadDialog);
    }
  }

  private void dismissDownloadDialogOnError() {
    // The toast shows even when no dialog is open.
    ToastUtils.showLong("下载异常，请重试");
    if (this.dialogListener.readingActivity.downloadDialog != null && this.dialogListener.readingActivity.downloadDialog.isShow()) {
      this.dialogListener.readingActivity.downloadDialog.dismiss();
    }
  }
}
