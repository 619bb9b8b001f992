/*
 * Shared Robolectric fixture for the purchase tests. Each test gets a fresh BackendServer whose
 * host the app config points at, and starts with an empty chapter cache. It opens ReadingActivity
 * directly from an intent built from a 1-based chapter number. Every interaction then drains the
 * main looper and polls: await() retries a condition, and text(), click() and awaitToast() are
 * built on it, while tearDown resets the Rx hooks, the server and the router.
 */
package com.garrolin.appread.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.FileUtils;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.ui.activity.ReadingActivity;
import com.garrolin.libbase.server.ServerConfig;
import com.garrolin.libbase.util.gson.GsonUtil;
import com.garrolin.libservice.server.entity.read.Chapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import config.PathConfig;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import server.BackendServer;

/** The reader opened by its extras on a chapter of book 1001 against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ReaderTestBase {
  protected BackendServer server;
  /** The paragraph whose comments open at start (0: none). */
  protected int commentIndex;
  protected ReadingActivity activity;

  @Before
  public void startServer() throws Exception {
    // The host must be set before any activity is built, so the reader's first requests already
    // reach this server.
    server = new BackendServer();
    ServerConfig.get().setHost(server.start(0));
    // Emptying the cache keeps downloads and cached content from one test out of the next.
    FileUtils.deleteAllInDir(PathConfig.CHAPTER_CACHE_DIR);
  }

  /** Rx timers (the shelf countdown, the rest-banner timer) run on this clock from now on. */
  protected TestScheduler useClock() {
    TestScheduler clock = new TestScheduler();
    // Only schedulers taken after this call use the test clock, so tests call it before open().
    // tearDown resets the handler.
    RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    return clock;
  }

  @After
  public void tearDown() {
    // Resetting Rx first puts the default computation scheduler back for the next test, even if it
    // never called useClock().
    RxJavaPlugins.reset();
    server.stop();
    ARouter.getInstance().destroy();
  }

  /** Opens chapter n (from 1) and waits until its text or its subscribe view is there. */
  protected void open(int n) throws Exception {
    open("1001", n);
  }

  /**
   * ShadowDialog.reset() clears dialogs from an earlier open(), so text() never finds views of the
   * previous reader.
   */
  protected void open(String bookId, int n) throws Exception {
    ShadowDialog.reset();
    // The chapter is 1-based: n becomes sortNum n − 1 and chapterId bookId × 100 + n. For example,
    // open(4) on "1001" gives sortNum 3 and id 100104; a non-numeric bookId makes parseInt throw.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingActivity.class)
        .putExtra("bookId", bookId).putExtra("bookName", "云城录").putExtra("commentIndex", commentIndex).putExtra("chapter", GsonUtil.fromJson(
            "{\"sortNum\":" + (n - 1) + ",\"chapterId\":" + (Integer.parseInt(bookId) * 100 + n) + "}", Chapter.class));
    activity = Robolectric.buildActivity(ReadingActivity.class, intent).setup().get();
    // A fixed second of idling lets the network callbacks posted back to the main thread lay out
    // either the text or the subscribe view.
    idle(1000);
  }

  /**
   * Drains the main looper every 20 ms until at least ms of wall time has passed, and always runs
   * at least once, even for 0.
   */
  protected void idle(long ms) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    } while (System.currentTimeMillis() < end);
  }

  /**
   * Polls up to 250 times, draining the looper before each check, so a condition gets about five
   * seconds. The AssertionError names what was awaited.
   */
  protected void await(String what, BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 250; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) return;
      Thread.sleep(20);
    }
    throw new AssertionError("no " + what);
  }

  /** The first shown text view, on screen or in a shown dialog (latest first), that contains text. */
  protected TextView text(String text) {
    // Dialogs are searched newest first and only while showing; the activity's own views come
    // last.
    for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
      Dialog d = ShadowDialog.getShownDialogs().get(i);
      TextView found = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
      if (found != null) return found;
    }
    return find(activity.getWindow().getDecorView(), text);
  }

  private static TextView find(View view, String text) {
    // A view that is not VISIBLE hides its whole subtree, and a match needs text exactly equal to
    // the argument.
    if (view.getVisibility() != View.VISIBLE) return null;
    if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      TextView found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  protected void click(String text) throws InterruptedException {
    // The view is looked up again after waiting because the waiting lambda does not return it.
    await(text, () -> text(text) != null);
    text(text).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A view of the latest shown dialog. */
  protected <T extends View> T dialogView(int id) {
    // Reads from the latest dialog whether or not it is still showing, and returns null when the
    // id is missing.
    return ShadowDialog.getLatestDialog().findViewById(id);
  }

  /**
   * Unlike click(String), this does not wait, so the view must already exist.
   */
  protected void click(int id) {
    activity.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected <T> T field(String name) {
    // Reads the reader's field by name through reflection, so a renamed field fails only at
    // runtime.
    return ReflectionHelpers.getField(activity, name);
  }

  /** The text of the page shown, or "" while none (a locked chapter) is laid out. */
  protected String pageText() throws Exception {
    // A null current page yields an empty string rather than an exception.
    TxtPage page = this.<PageLoader>field("pageLoader").getCurrentPage();
    StringBuilder out = new StringBuilder();
    for (int i = 0; page != null && i < page.getLines().size(); i++) out.append(page.getLines().get(i).getText());
    return out.toString();
  }

  protected boolean requested(String path) {
    // Matches on prefix, so query strings after the path still count.
    return server.requests().stream().anyMatch(r -> r.startsWith(path));
  }

  protected void awaitText() throws InterruptedException {
    await("chapter text", () -> {
      try {
        // More than 50 characters means real chapter text; a locked chapter's title alone, such as
        // "第4章 当铺", is far shorter.
        return pageText().length() > 50;
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
  }

  protected void awaitToast(String text) throws InterruptedException {
    await("toast " + text, () -> {
      android.widget.Toast toast = ShadowToast.getLatestToast();
      // A toast with a custom view is read from its message view, and one without is read from the
      // shadow's recorded text.
      View view = toast == null ? null : toast.getView();
      return text.equals(view == null ? ShadowToast.getTextOfLatestToast()
          : ((TextView) view.findViewById(android.R.id.message)).getText().toString());
    });
  }
}
