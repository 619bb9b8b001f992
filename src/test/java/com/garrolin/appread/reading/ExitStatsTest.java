/*
 * Checks the side effects of a reader session: the secure window flag, the start, end and time
 * reports it requests, the battery and clock receivers, and the bus codes it posts. It also checks
 * the option menu's refresh and poster entry. The reports are detected from the server's request
 * log, and the activity lifecycle is driven through the base's controller.
 */
package com.garrolin.appread.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrolin.appread.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Reading reports, battery and clock, screen protection and leaving; refresh and the detail page from the options. */
public class ExitStatsTest extends ReaderTestBase {
  /**
   * Prefix match on the request log, used because the report paths carry query strings.
   */
  private boolean requested(String start) {
    return server.requests().stream().anyMatch(r -> r.startsWith(start));
  }

  @Test
  public void statisticsBatteryAndExit() {
    open(0);
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    await(() -> requested("/read/start"));
    // Battery and time-tick broadcasts go to the registered receivers; the clock label must then
    // show the current HH:mm.
    activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
    activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    assertEquals(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()),
        ((TextView) activity.findViewById(R.id.tv_scroll_time)).getText().toString());
    // Three page turns are expected to make the reader request the end report.
    for (int i = 0; i < 3; i++) tap(0.9f, 0.9f);
    await(() -> requested("/read/end"));
    click(R.id.iv_back);
    assertTrue(activity.isFinishing());
    // The time report is expected after pause, and the bus codes 40 and 3 by the time the activity
    // is destroyed.
    controller.pause();
    await(() -> requested("/read/time"));
    controller.stop().destroy();
    assertTrue(events.contains(40) && events.contains(3));
  }

  @Test
  public void refreshAndDetailPage() throws Exception {
    // Registers a plain activity for the detail route, so tapping the poster records a started
    // intent instead of failing.
    route("/read/novel");
    open(0);
    String content = "/read/content?bookId=1001&chapterId=100101&open=true";
    // Counting the exact content request before refreshing lets the wait tell the refresh's
    // request apart from the one made on opening.
    long asked = server.requests().stream().filter(content::equals).count();
    click(R.id.iv_option);
    pick("刷新");
    await(() -> server.requests().stream().filter(content::equals).count() > asked && page() != null);
    assertEquals("第1章 入城", page().getLines().get(0).getText());
    click(R.id.iv_option);
    await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_poster) != null);
    ShadowDialog.getLatestDialog().findViewById(R.id.iv_poster).performClick();
    assertEquals("1001", started().getStringExtra("novel_id"));
  }
}
