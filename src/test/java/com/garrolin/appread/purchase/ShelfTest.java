/*
 * Opens book 1001 and checks when leaving the reader ends it directly and when the shelf prompt
 * intervenes first. The countdown test replaces the Rx computation scheduler before open(), so the
 * timer the reader starts runs on a clock the test advances.
 */
package com.garrolin.appread.purchase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrolin.appread.R;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.schedulers.TestScheduler;

/** The shelf button, and the shelf prompt when leaving after ten seconds of reading. */
public class ShelfTest extends ReaderTestBase {
  @Test
  public void shelfButtonAddsTheBook() throws Exception {
    open(1);
    click(R.id.tv_shelf);
    await("added", () -> requested("/read/shelf/add") && activity.findViewById(R.id.tv_shelf).getVisibility() == View.GONE);
    click(R.id.iv_back);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void leavingAfterTheCountdownOffersShelfRewardAndLeave() throws Exception {
    // The clock must be installed before open() for the reader's countdown to use it.
    TestScheduler clock = useClock();
    open(1);
    click(R.id.iv_back);
    // Leaving before the countdown has run finishes at once.
    assertTrue(activity.isFinishing());
    open(1);
    // 11 seconds passes the ten-second mark, after which back shows the prompt instead of
    // finishing.
    clock.advanceTimeBy(11, TimeUnit.SECONDS);
    idle(200);
    click(R.id.iv_back);
    assertFalse(activity.isFinishing());
    click("看视频领福利");
    awaitToast("领取成功");
    click(R.id.iv_back);
    click("加入书架");
    await("added and left", () -> requested("/read/shelf/add") && activity.isFinishing());
  }
}
