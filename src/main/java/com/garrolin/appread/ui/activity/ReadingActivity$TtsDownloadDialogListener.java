package com.garrolin.appread.ui.activity;

import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.libservice.helper.manager.DownloadManager;
import com.garrolin.libservice.ui.dialog.CommonDialog;

import java.util.List;

class ReadingActivity$TtsDownloadDialogListener implements CommonDialog.OnCommonListener {
  final ReadingActivity readingActivity;

  final List listenTts;

  final int index;

  ReadingActivity$TtsDownloadDialogListener(final ReadingActivity readingActivity, final List listenTts, final int index) {
    this.readingActivity = readingActivity;
    this.listenTts = listenTts;
    this.index = index;
  }

  @Override
  public void onConfirm() {
    // Starts the base package download. The listener carries listenTts and index through to
    // downloadTtsAudio when it finishes.
    DownloadManager.h().d("https://img.reader.example/tts/aispeech_tts_zh-cn.zip", new ReadingActivity$TtsDownloadDialogListener$TtsDownloadListener(this));
  }

  @Override
  public void onCancel() {
    // Cancelling leaves the screen on only if the reader's keep-screen-on setting asks for it.
    if (!ReadConfigManager.getInstance().isKeepScreenOn()) {
      this.readingActivity.getWindow().clearFlags(128);
    }
    if (this.readingActivity.listenConnection != null && this.readingActivity.adLoaded) {
      // adLoaded is reset before unbinding so a repeated cancel cannot unbind the same connection
      // twice.
      this.readingActivity.adLoaded = false;
      this.readingActivity.unbindService(this.readingActivity.listenConnection);
    }
  }
}
