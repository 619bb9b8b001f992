/*
 * Shared fixture for the reading tests. Each test starts a fresh BackendServer, subscribes this
 * fixture to the EventBus to record message codes, and clears the chapter cache. It opens the
 * reader through its router path with a 0-based sort number. The intent the router started is
 * turned into a Robolectric controller, and the helpers tap, drag, pick from dialogs and poll with
 * await() while draining the main looper.
 */
package com.garrolin.appread.reading;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.FileUtils;
import com.garrolin.appread.R;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.ui.activity.ReadingActivity;
import com.garrolin.libbase.server.ServerConfig;
import com.garrolin.libbase.util.gson.GsonUtil;
import com.garrolin.libservice.server.entity.read.Chapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import config.PathConfig;
import event.EventMessage;
import server.BackendServer;

/** Starts the backend replacement and opens the reader by its route on book 1001 (chapters 4 on are paid). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ReaderTestBase {
  protected BackendServer server;
  protected ActivityController<ReadingActivity> controller;
  protected ReadingActivity activity;
  /**
   * Codes of every EventMessage posted while this fixture is registered, in arrival order.
   */
  protected final List<Integer> events = new ArrayList<>();

  @Before
  public void startServer() throws Exception {
    server = new BackendServer();
    ServerConfig.get().setHost(server.start(0));
    // Registration happens in @Before so events sent during open() are recorded too.
    EventBus.getDefault().register(this);
    FileUtils.deleteAllInDir(PathConfig.CHAPTER_CACHE_DIR);
  }

  @After
  public void stopServer() {
    EventBus.getDefault().unregister(this);
    server.stop();
    // the chapter cache's folder is fixed once per run: the tests leave it empty
    FileUtils.deleteAllInDir(PathConfig.CHAPTER_CACHE_DIR);
    ARouter.getInstance().destroy();
  }

  @Subscribe
  public void onMessage(EventMessage<?> event) {
    events.add(event.getCode());
  }

  /** Opens the reader at the chapter of this sort number and waits for its first page. */
  protected void open(int sort) {
    // Navigation only records the started intent; no activity exists until the controller below
    // builds it from that intent.
    ARouter.getInstance().build("/read/read").withString("bookId", "1001").withString("bookName", "云城录")
        .withSerializable("chapter", GsonUtil.fromJson("{\"sortNum\":" + sort + "}", Chapter.class)).navigation();
    controller = Robolectric.buildActivity(ReadingActivity.class, started()).setup();
    activity = controller.get();
    // Waits for a laid-out page of the requested sort, so callers can read page() at once.
    await(() -> page() != null && page().getChapterSort() == sort);
  }

  protected PageLoader loader() {
    return get("pageLoader");
  }

  protected TxtPage page() {
    return loader().getCurrentPage();
  }

  /** A field of the reader (they are package-private). */
  protected <T> T get(String name) {
    return ReflectionHelpers.getField(activity, name);
  }

  /** Stands a plain activity in for a route of another screen. */
  @SuppressWarnings("unchecked")
  protected static void route(String path) throws ReflectiveOperationException {
    // Adds a route to the router's static route table by reflection; the group is the first path
    // segment, so "/read/novel" lands in group "read". It must run before the navigation that uses
    // it.
    java.lang.reflect.Field f = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
    f.setAccessible(true);
    ((java.util.Map<String, RouteMeta>) f.get(null)).put(path,
        RouteMeta.build(RouteType.ACTIVITY, android.app.Activity.class, path, path.split("/")[1], null, -1, 0));
  }

  /**
   * Pops the oldest activity start not yet consumed; each call returns the next one, or null when
   * none is left.
   */
  protected Intent started() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** Taps the page at this share of its width and height. */
  protected void tap(float x, float y) {
    View v = activity.findViewById(R.id.page_view);
    // A down and an up at the same point make a tap. For example, (0.9, 0.9) hits the lower right,
    // which turns forward in these tests, and (0.1, 0.9) turns back.
    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * v.getWidth(), y * v.getHeight(), 0));
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Drags a seek bar of the reader to this share of its width. */
  protected void drag(int id, float x) {
    View bar = activity.findViewById(id);
    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      // Down and up at the same x on the bar's middle line set the bar to that share of its width,
      // for example 1 for the maximum.
      bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * bar.getWidth(), bar.getHeight() / 2f, 0));
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Clicks the row showing this text in a popup shown, once it shows. */
  protected static void pick(String text) {
    // Polls the shown dialogs for views carrying the text, then climbs from the first match to the
    // nearest ancestor with a click listener and clicks it.
    ArrayList<View> found = new ArrayList<>();
    await(() -> {
      for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
        if (d.isShowing()) d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
      }
      return !found.isEmpty();
    });
    View v = found.get(0);
    while (!v.hasOnClickListeners()) v = (View) v.getParent();
    v.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected void click(int id) {
    activity.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected static void await(BooleanSupplier done) {
    // Checks first and drains the looper between checks, about five seconds in all, with a final
    // check before failing.
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    if (!done.getAsBoolean()) throw new AssertionError("not reached");
  }
}
