package com.garrolin.appread.ui.activity;

import com.garrolin.appread.component.ScrollSubscribeView;
import com.garrolin.libservice.server.entity.read.Chapter;

/**
 * Forwards the scroll-mode subscribe buttons to the activity. A batch tap opens the subscribe
 * dialog, and the other two call the presenter directly.
 */
class ReadingActivity$ScrollSubscribeListener implements ScrollSubscribeView.OnBatchClickListener {
  final ReadingActivity readingActivity;

  ReadingActivity$ScrollSubscribeListener(final ReadingActivity readingActivity) {
    this.readingActivity = readingActivity;
  }

  @Override
  public void onBatch(Chapter chapter) {
    this.readingActivity.showSubscribeDialog(chapter);
  }

  @Override
  public void onReward() {
    this.readingActivity.getPresenter().requestReward("10", true);
  }

  @Override
  public void onSingle(Chapter chapter, boolean auto) {
    // The chapter id is sent as text, and the Chapter itself and auto are passed along unchanged.
    this.readingActivity.getPresenter().subscribeChapter("2", "1", this.readingActivity.bookId, String.valueOf(chapter.getChapterId()), 1, chapter, auto);
  }
}
