/*
 * Runs WebActivity under Robolectric against a local BackendServer, whose address becomes the host
 * in ServerConfig, so the page's bridge calls (orders, payment, reward video) make HTTP requests
 * the test can list. Each test builds the activity from an intent with url and show extras.
 * tearDown destroys all the controllers, along with the server and the EventBus subscriber.
 * Results are read from toasts, from the requests the server saw, from the JavaScript the shadow
 * WebView evaluated and from the EventBus codes collected by Codes. Background work is awaited by
 * polling the main looper.
 */
package com.garrolin.libservice.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.garrolin.libbase.server.ServerConfig;
import com.garrolin.libservice.R;
import com.garrolin.libservice.component.web.JsBridgeProxy;
import com.garrolin.libservice.component.web.WebActivity;
import com.garrolin.libservice.helper.manager.UserManager;
import com.orhanobut.hawk.Hawk;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bus.EventBusHelper;
import common.SettingManager;
import event.EventMessage;
import server.BackendServer;
import server.WebApi;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
  /**
   * Registered on the default EventBus for every test; keeps only each message's code, in posting
   * order, so tests can compare whole lists of codes.
   */
  public static class Codes {
    public final List<Integer> got = new ArrayList<>();

    @Subscribe
    public void on(EventMessage<?> event) {
      got.add(event.getCode());
    }
  }

  private final BackendServer server = new BackendServer();
  private final Codes codes = new Codes();
  private final List<ActivityController<WebActivity>> opened = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    // The result of start(0) is set as ServerConfig's host, so requests the app builds from that
    // host reach this server.
    ServerConfig.get().setHost(server.start(0));
    EventBus.getDefault().register(codes);
  }

  @After
  public void tearDown() {
    // Every activity built during the test is destroyed, so none of them outlives its test.
    for (ActivityController<WebActivity> c : opened) c.destroy();
    EventBus.getDefault().unregister(codes);
    server.stop();
    ARouter.getInstance().destroy();
  }

  /**
   * show is true only in the privacy tests, where the privacy bar is expected visible; with false
   * it is expected gone.
   */
  private WebActivity open(String url, boolean show) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
        .putExtra("url", url).putExtra("show", show);
    ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, intent).setup();
    opened.add(c);
    return c.get();
  }

  private static WebView web(WebActivity activity) {
    return activity.findViewById(R.id.webView);
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    // Polls up to 250 rounds, idling the main looper and sleeping 20 ms each, so background work
    // has about 5 s to post its result back; the last assertTrue fails the test if the condition
    // never held.
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertTrue(done.getAsBoolean());
  }

  private static String lastToast() {
    // A toast with its own view holds its text in that view's android.R.id.message; otherwise
    // Robolectric's recorded text is used, which is null when no toast was shown.
    Toast toast = ShadowToast.getLatestToast();
    View view = toast == null ? null : toast.getView();
    return view == null ? ShadowToast.getTextOfLatestToast()
        : ((TextView) view.findViewById(android.R.id.message)).getText().toString();
  }

  private static BooleanSupplier toast(String text) {
    return () -> text.equals(lastToast());
  }

  private boolean requested(String path) {
    // Matches by prefix, so "/web/member?" tells the membership query apart from
    // "/web/member/order".
    return server.requests().stream().anyMatch(r -> r.startsWith(path));
  }

  @Test
  public void opensRelativeUrlAgainstH5Base() {
    WebActivity activity = open("vip.html", false);
    WebView web = web(activity);
    // A relative url is appended to the H5 base: vip.html loads as getUrlH5() + "vip.html", and
    // onH5PageInit() must be the last script evaluated.
    assertEquals(ServerConfig.get().getUrlH5() + "vip.html", shadowOf(web).getLastLoadedUrl());
    assertEquals("onH5PageInit()", shadowOf(web).getLastEvaluatedJavascript());
    assertEquals(View.GONE, activity.findViewById(R.id.rl_privacy).getVisibility());

    // With page history to return to, the back key is consumed and becomes exactly one goBack
    // instead of closing the screen.
    shadowOf(web).setCanGoBack(true);
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals(1, shadowOf(web).getGoBackInvocations());

    // A download started by the page is handed to another app as an ACTION_VIEW intent on the same
    // URL.
    shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1/a.apk", "", "", "", 1);
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("http://127.0.0.1/a.apk", view.getDataString());
  }

  @Test
  public void bridgeMembershipOrderEndsInAlipayUnpaidAnswer() throws Exception {
    // A user id is set before ordering; PayTask answers 6001 (unpaid) unless answerNext was
    // called, so the order ends in the retry toast after an order request reached the server.
    UserManager.getInstance().setUserId("10001");
    WebActivity activity = open("vip.html", false);
    ((JsBridgeProxy) shadowOf(web(activity)).getJavascriptInterface("AndroidWebView")).buyMember(1, 1);
    await(toast("支付失败，请重试!"));
    assertTrue(requested("/web/member/order"));
  }

  @Test
  public void websocketMessageReachesPageAsQuotedString() {
    WebActivity activity = open("vip.html", false);
    // Code 64 carries a websocket message: its quotes are escaped and the whole is wrapped in
    // double quotes, so 新消息"1" reaches the page as getWebSocketMessage("新消息\"1\"").
    EventBusHelper.post(new EventMessage<>(64, "新消息\"1\""));
    assertEquals("getWebSocketMessage(\"新消息\\\"1\\\"\")", shadowOf(web(activity)).getLastEvaluatedJavascript());
  }

  @Test
  public void rewardVideoRunsItsLifecycleAfterOneSdkSetUp() throws Exception {
    // With teen_mode stored as true, opening the task page must leave the ad SDK uninitialised;
    // the second activity, opened with it false, must initialise it.
    Hawk.put("teen_mode", true);
    open("task.html", false);
    assertFalse(SettingManager.getInstance().isAdSdkInit());

    Hawk.put("teen_mode", false);
    WebActivity activity = open("task.html", false);
    assertTrue(SettingManager.getInstance().isAdSdkInit());
    ((JsBridgeProxy) shadowOf(web(activity)).getJavascriptInterface("AndroidWebView")).watchVideo();
    // The ad's load and show callbacks are posted to the main looper, which await idles until the
    // reward toast appears.
    await(toast("领取成功"));

    // a download ad asks first: the confirm dialog hands the answer back to the SDK
    List<String> answers = new ArrayList<>();
    // Reflection reads the activity's rewardVideoAd field and then that ad's
    // downloadConfirmListener, the listener the activity gave the ad.
    DownloadConfirmListener confirm = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "rewardVideoAd"), "downloadConfirmListener");
    confirm.onDownloadConfirm(activity, 0, "", new DownloadConfirmCallBack() {
      @Override public void onConfirm() { answers.add("confirm"); }
      @Override public void onCancel() { answers.add("cancel"); }
    });
    shadowOf(Looper.getMainLooper()).idle();
    View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertEquals("是否下载广告应用？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    dialog.findViewById(R.id.tv_confirm).performClick();
    // Confirming in the dialog must call onConfirm exactly once and onCancel never.
    assertEquals(List.of("confirm"), answers);
  }

  @Test
  public void privacyButtonsPostTheirCodesAndClose() throws Exception {
    // Both buttons finish the screen; the codes must arrive in click order, 121 from tv_yes and
    // then 128 from tv_no, with nothing else posted.
    WebActivity agree = open("privacy.html", true);
    assertEquals(View.VISIBLE, agree.findViewById(R.id.rl_privacy).getVisibility());
    agree.findViewById(R.id.tv_yes).performClick();
    assertTrue(agree.isFinishing());
    shadowOf(Looper.getMainLooper()).idle();

    WebActivity refuse = open("privacy.html", true);
    refuse.findViewById(R.id.tv_no).performClick();
    assertTrue(refuse.isFinishing());
    shadowOf(Looper.getMainLooper()).idle();   // lets ButterKnife's click debounce re-enable
    assertEquals(List.of(121, 128), codes.got);
  }

  @Test
  public void orderRefusalsAndOfflineGuard() throws Exception {
    WebActivity activity = open("vip.html", false);
    JsBridgeProxy bridge = (JsBridgeProxy) shadowOf(web(activity)).getJavascriptInterface("AndroidWebView");
    ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = cm.getActiveNetworkInfo();
    // With no active network, buyVip(1, true) must stop before any request; the later count of 1
    // proves it sent nothing.
    shadowOf(cm).setActiveNetworkInfo(null);
    bridge.buyVip(1, true);
    shadowOf(cm).setActiveNetworkInfo(network);

    // No user id is set yet, so this call sends one request and ends in a toast whose text
    // contains /user/login.
    bridge.buyVip(1, false);
    await(() -> String.valueOf(lastToast()).contains("/user/login"));
    assertEquals(1, server.requests().size());

    UserManager.getInstance().setUserId("10001");
    // Product 9 is one the backend does not offer, answered with the 商品不存在 toast.
    bridge.buyMember(9, 1);
    await(toast("商品不存在"));
  }

  @Test
  public void paidOrderGrantsOnlyWhatTheBackendHolds() throws Exception {
    UserManager.getInstance().setUserId("10001");
    WebActivity activity = open("vip.html", false);
    JsBridgeProxy bridge = (JsBridgeProxy) shadowOf(web(activity)).getJavascriptInterface("AndroidWebView");

    // answerNext makes the next payV2 answer 9000 (paid); idleFor(1500) lets the delayed follow-up
    // run, which must query /web/member? and /web/account.
    PayTask.answerNext("9000");
    bridge.buyVip(2, false);
    await(toast("支付成功！"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    await(() -> requested("/web/member?") && requested("/web/account"));

    PayTask.answerNext("9000");
    bridge.buyVip(2, false);
    // The fourth request is the second order; settle is called only once it has arrived, after
    // which two toasts in all and exactly four codes, including 84 and 134, are expected.
    await(() -> server.requests().size() == 4);
    WebApi.settle(server);
    await(() -> ShadowToast.shownToastCount() == 2);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    await(() -> codes.got.containsAll(List.of(84, 134)));
    assertEquals(4, codes.got.size());
  }
}
