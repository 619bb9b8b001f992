/*
 * Opens ReadingActivity on chapter 100101 of book 1001 for user 10001 against a BackendServer and
 * creates a TtsService. Bind requests for that service get a Messenger that records every message
 * into sent and forwards a copy to the real service. Subclasses use the helpers to click views,
 * tap dialog rows, read toasts and wait for conditions. The waits advance the paused main looper
 * and also sleep in real time so that background work can finish. Each test stops the server,
 * clears the book's chapter cache and tears down ARouter afterwards.
 */
package com.garrolin.appread.listen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.FileUtils;
import com.garrolin.appread.R;
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.appread.service.TtsService;
import com.garrolin.appread.ui.activity.ReadingActivity;
import com.garrolin.libbase.server.ServerConfig;
import com.garrolin.libbase.util.gson.GsonUtil;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.server.entity.read.Chapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import config.PathConfig;
import server.BackendServer;

/**
 * The reader opened on a free chapter of book 1001 by a signed-in user, with the real TtsService
 * bound behind a Messenger that records what the activity sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ListenTestBase {
  /** Messages the service received: what, for 85 the text, for 86 "voice " and the index. */
  protected final List<Object> sent = new ArrayList<>();
  protected BackendServer server;
  protected ActivityController<ReadingActivity> controller;
  protected ServiceController<TtsService> service;
  protected ReadingActivity activity;

  @Before
  public void open() throws Exception {
    server = new BackendServer();
    // Whatever start(0) returns becomes the host, so each test talks to its own server.
    ServerConfig.get().setHost(server.start(0));
    UserManager.getInstance().setUserId("10001");
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(app, ReadingActivity.class).putExtra("bookId", "1001").putExtra("bookName", "云城录")
        .putExtra("chapter", GsonUtil.fromJson("{\"chapterId\":100101,\"sortNum\":0}", Chapter.class));
    controller = Robolectric.buildActivity(ReadingActivity.class, intent).setup();
    activity = controller.get();
    // The service is only created; its binder comes from calling onBind directly with the
    // activity's intent.
    service = Robolectric.buildService(TtsService.class).create();
    Messenger real = new Messenger(service.get().onBind(intent));
    // The spy runs on the main looper, so recording and forwarding happen while the test idles
    // that looper.
    Messenger spy = new Messenger(new Handler(Looper.getMainLooper(), m -> {
      // Records text for 85, "voice " plus the index for 86, and the boxed what code for
      // everything else; tests compare entries with these forms.
      sent.add(m.what == 85 ? m.getData().getString("content") : m.what == 86 ? "voice " + m.getData().getInt("index") : m.what);
      try {
        // Forwards a copy, because the Looper still owns the message being handled, and sending it
        // again would fail as already in use.
        real.send(Message.obtain(m));
      } catch (Exception e) {
        // Turns a send failure into an assertion error so it fails the test instead of being lost.
        throw new AssertionError(e);
      }
      return true;
    }));
    // Every bindService for TtsService now returns the spy's binder, which puts the spy between
    // the activity and the service.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TtsService.class), spy.getBinder());
    // Waits until the activity has split the opened chapter into listen units.
    await(() -> !units().isEmpty());
  }

  @After
  public void tearDown() {
    // chapter texts are kept in one directory for the whole run
    FileUtils.deleteAllInDir(PathConfig.CHAPTER_CACHE_DIR + "1001");
    server.stop();
    // Tears ARouter down so the next test starts it anew.
    ARouter.getInstance().destroy();
  }

  protected List<ListenUnit> units() {
    return ReflectionHelpers.getField(activity, "listenUnits");
  }

  /** Waits for requests and lets the speech engine's clock run on meanwhile. */
  protected void await(BooleanSupplier done) throws InterruptedException {
    // At most 300 rounds of 100 ms looper time plus 20 ms of real sleep, which is about 30 s
    // simulated and 6 s real. The final assert fails without a message if the condition never
    // holds.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      idleFor(100);
      Thread.sleep(20);
    }
    assertTrue(done.getAsBoolean());
  }

  protected void idleFor(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  protected void click(int id) {
    activity.findViewById(id).performClick();
    // Idles the looper so work posted by the click runs before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Listen button, the pack download confirmed when asked: the listen panel opens. */
  protected void startListening() throws InterruptedException {
    click(R.id.iv_listen);
    // The pack may already be on disk, so either the panel opens directly or the download prompt
    // appears; confirming happens only in the second case.
    await(() -> listening() || dialogShown("使用听书功能需下载语音包", true));
    if (!listening()) tapDialog("确定");
    await(this::listening);
  }

  protected boolean listening() {
    return activity.findViewById(R.id.ll_listen).getVisibility() == View.VISIBLE;
  }

  protected int listenLine() {
    return ReflectionHelpers.getField(activity.findViewById(R.id.page_view), "listenLine");
  }

  /**
   * Toasts built with a custom view have their text read from its android.R.id.message child;
   * other toasts fall back to the shadow's recorded text.
   */
  protected static String toast() {
    Toast toast = ShadowToast.getLatestToast();
    View view = toast == null ? null : toast.getView();
    return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(android.R.id.message)).getText().toString();
  }

  /** A dialog shown so far (or still showing) holds this text. */
  protected boolean dialogShown(String text, boolean showing) {
    // With showing true the dialog must still be on screen; with false any dialog ever shown
    // counts.
    return ShadowDialog.getShownDialogs().stream().anyMatch(d -> (d.isShowing() || !showing) && find(d.getWindow().getDecorView(), text) != null);
  }

  /** Taps the row of the latest dialog that shows this text. */
  protected void tapDialog(String text) {
    // The last match wins; get() throws NoSuchElementException when no showing dialog has the
    // text.
    ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).map(d -> find(d.getWindow().getDecorView(), text))
        .filter(Objects::nonNull).reduce((a, b) -> b).get().performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Depth-first search for the first TextView whose text equals the given string exactly.
   */
  private static View find(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }
}
