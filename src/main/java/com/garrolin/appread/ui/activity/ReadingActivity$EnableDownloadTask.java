package com.garrolin.appread.ui.activity;

import com.blankj.utilcode.util.ThreadUtils;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.util.file.FileHelper;

class ReadingActivity$EnableDownloadTask extends ThreadUtils.SimpleTask<Boolean> {
  final ReadingActivity readingActivity;

  ReadingActivity$EnableDownloadTask(final ReadingActivity readingActivity) {
    this.readingActivity = readingActivity;
  }

  @Override
  public Boolean doInBackground() throws Throwable {
    // Stops at the first chapter not yet downloaded. An empty chapter list returns false.
    for (int i = 0; i < this.readingActivity.chapterList.size(); i++) {
      if (!FileHelper.isChapterDownloaded((Chapter) this.readingActivity.chapterList.get(i), this.readingActivity.bookId))
        return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  @Override
  public void onSuccess(Boolean enable) {
    // This runs on the main thread. When nothing is left to download, the button is dimmed to 0.4
    // alpha and disabled.
    this.readingActivity.ivDownload.setAlpha(enable.booleanValue() ? 1.0F : 0.4F);
    this.readingActivity.ivDownload.setEnabled(enable.booleanValue());
    // The chapter dialog is refreshed only while it is shown.
    if (this.readingActivity.chapterDialog != null && this.readingActivity.chapterDialog.isShow())
      this.readingActivity.chapterDialog.refresh();
  }
}
