package com.garrolin.appread.ui.activity;

import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.libservice.ui.dialog.CommonDialog;

class ReadingActivity$SegmentHideListener implements CommonDialog.OnCommonListener {
  final ReadingActivity readingActivity;

  ReadingActivity$SegmentHideListener(final ReadingActivity readingActivity) {
    this.readingActivity = readingActivity;
  }

  @Override
  public void onConfirm() {
    // The mode is saved before reloading so the rebuilt pages use it. Without a pageLoader, the
    // setting and the label still change.
    ReadConfigManager.getInstance().setSegmentMode(SegmentMode.HIDE);
    if (this.readingActivity.pageLoader != null)
      this.readingActivity.pageLoader.reloadPages();
    this.readingActivity.tvSegment.setText("隐藏");
  }

  @Override
  public void onCancel() {}
}
