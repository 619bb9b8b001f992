/*
 * Opens ReadConfigActivity through its ARouter path and checks each group of options. A click in a
 * group stores the value in the ReadConfigManager singleton and leaves exactly one view in that
 * group's list selected. An on/off icon flips both the stored flag and its own selected state.
 * Leaving the screen posts a single EventBus message, code 71, that carries the chosen page mode;
 * the test collects it by registering itself as a subscriber. The singleton is shared across
 * tests, so assertToggles reads the flag before clicking instead of assuming a default.
 */
package com.garrolin.appread.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrolin.appread.R;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.reading.PageMode;
import com.garrolin.appread.server.entity.reading.SegmentMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import event.EventMessage;

/** The reader's more-settings screen, opened by its route: each option is stored and shown selected. */
@RunWith(RobolectricTestRunner.class)
public class ReadConfigActivityTest {
  private final ReadConfigManager config = ReadConfigManager.getInstance();
  /**
   * Filled by onEvent only while this test object is registered on the default EventBus, and only
   * the leaving test registers it.
   */
  private final List<EventMessage<?>> posted = new ArrayList<>();
  private ActivityController<ReadConfigActivity> controller;
  private ReadConfigActivity activity;

  @Subscribe
  public void onEvent(EventMessage<?> event) {
    posted.add(event);
  }

  @Before
  public void open() {
    // navigation() is called with no context, so Robolectric only records the start request; the
    // next line takes that intent so the activity is built from exactly what the route resolves
    // to.
    ARouter.getInstance().build("/read/read_config").navigation();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    controller = Robolectric.buildActivity(ReadConfigActivity.class, intent).setup();
    activity = controller.get();
  }

  @After
  public void tearDown() {
    // EventBus logs a warning rather than throwing for a subscriber that never registered, so this
    // runs safely after every test, not just the one that registers.
    EventBus.getDefault().unregister(this);
    ARouter.getInstance().destroy();
  }

  private void click(int id) {
    activity.findViewById(id).performClick();
    // Idling the main looper runs whatever the click posted before the assertions read the result.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void assertSelected(List<TextView> views, int index) {
    // Exactly the view at index must be selected and every other view in the group unselected, so
    // a stale selection also fails.
    for (int i = 0; i < views.size(); i++) assertEquals(i == index, views.get(i).isSelected());
  }

  private void assertToggles(int id, BooleanSupplier setting) {
    // The value before the click is read first, so the check holds whatever state an earlier test
    // left in the singleton.
    boolean was = setting.getAsBoolean();
    click(id);
    assertEquals(!was, setting.getAsBoolean());
    assertEquals(!was, activity.findViewById(id).isSelected());
  }

  @Test
  public void lineSpacing() {
    // The third line-spacing view is selected on entry; here the stored spacing equals the
    // zero-based index of the view clicked: tv_line_4 gives 3 and index 3.
    assertSelected(activity.viewLines, 2);
    click(R.id.tv_line_4);
    assertEquals(3, config.getLineSpacing());
    assertSelected(activity.viewLines, 3);
  }

  @Test
  public void paragraphSpacing() {
    click(R.id.tv_space_1);
    assertEquals(0, config.getPagePara());
    assertSelected(activity.viewSpaces, 0);
  }

  @Test
  public void pageModeScrollIsLeftToTheReader() {
    click(R.id.tv_simulate);
    assertEquals(PageMode.SIMULATION, config.getPageMode());
    assertSelected(activity.viewPages, 3);
    click(R.id.tv_scroll);
    assertSelected(activity.viewPages, 2);
    assertEquals(PageMode.SIMULATION, config.getPageMode());
    assertFalse(config.isScrollMode());
  }

  @Test
  public void segmentMarks() {
    click(R.id.tv_seg_right);
    assertEquals(SegmentMode.RIGHT, config.getSegmentMode());
    assertSelected(activity.viewSegments, 2);
  }

  @Test
  public void keepScreenOn() {
    assertToggles(R.id.iv_keep, config::isKeepScreenOn);
  }

  @Test
  public void volumeKeysTurnPages() {
    assertToggles(R.id.iv_volume, config::isVolumeTurnPage);
  }

  @Test
  public void singleHandMode() {
    assertToggles(R.id.iv_single, config::isSingleHand);
  }

  @Test
  public void drawToggle() {
    assertToggles(R.id.iv_draw, config::isShowDraw);
  }

  @Test
  public void leavingPostsEvent71WithTheChosenMode() {
    // Registering just here keeps posted limited to this screen's messages; the event is checked
    // after pause, so it may be posted as late as onPause, and exactly one is allowed: code 71
    // with PageMode.SCROLL as data.
    EventBus.getDefault().register(this);
    click(R.id.tv_scroll);
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
    controller.pause();
    assertEquals(1, posted.size());
    assertEquals(71, posted.get(0).getCode());
    assertEquals(PageMode.SCROLL, posted.get(0).getData());
  }
}
