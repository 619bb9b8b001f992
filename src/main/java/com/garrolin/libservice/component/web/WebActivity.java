/*
 * Hosts an H5 page in an AgentWeb view and connects it to native payments, rewarded-video ads and
 * event-bus messages. initData records the starting year-VIP flag, builds the signed ad
 * verification data and starts the ad SDK once, guarded by a SettingManager flag. initView then
 * resolves a relative url against the H5 base, loads it, and registers the JS bridge and the
 * download handler. Bus events make the presenter create orders, and its IView callbacks launch
 * WeChat or Alipay payment. Payment outcomes reach the main thread through payHandler or the
 * BaseResp subscriber, which then re-run onH5PageInit() and reload member and account data.
 */
package com.garrolin.libservice.component.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import bus.EventBusHelper;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.socialize.UMShareAPI;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libbase.base.application.BaseApplication;
import com.garrolin.libbase.server.ServerConfig;
import com.garrolin.libservice.R;
import com.garrolin.libservice.R2;
import com.garrolin.libservice.helper.manager.AdManager;
import com.garrolin.libservice.helper.manager.NetworkManager;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.garrolin.libservice.helper.manager.WxPayManager;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.server.entity.pay.MemberShip;
import com.garrolin.libservice.server.entity.pay.PayResult;
import com.garrolin.libservice.server.entity.pay.VipPay;
import com.garrolin.libservice.server.entity.user.Payment;
import com.garrolin.libservice.ui.contract.WebContract;
import com.garrolin.libservice.ui.presenter.WebPresenter;

import common.SettingManager;

import popup.DialogHelper;

import event.EventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Reached through the /service/web route, with url and show filled from route arguments of those
 * names. The class is also the view of WebPresenter.
 */
@Route(path = "/service/web")
public class WebActivity extends BasePresenterActivity<WebPresenter> implements WebContract.IView {

    /**
     * The only what value payHandler acts on; startAlipay and startAlipayOrder both post their raw
     * payV2 result map under it.
     */
    private static final int MSG_PAY_RESULT = 1;
    /**
     * Page address from the route. It may be relative, in which case initView prefixes the H5 base
     * URL and stores the result back here.
     */
    @Autowired(name = "url")
    String url;
    /**
     * When true, initView reveals the rlPrivacy panel, whose yes and no buttons each post a bus
     * event and close the screen.
     */
    @Autowired(name = "show")
    boolean show;
    @BindView(R2.id.content)
    LinearLayout mContentLayout;
    @BindView(R2.id.rl_privacy)
    RelativeLayout rlPrivacy;

    /**
     * Created in initView and used without null checks by onResume, onDestroy, onKeyDown and every
     * callJs, so all of those depend on initView having run.
     */
    private AgentWeb agentWeb;
    /**
     * Kept in a field so the onADLoad callback can call showAD on the same instance; it is
     * replaced on every showRewardVideo call with adType 0.
     */
    private RewardVideoAD rewardVideoAd;
    private TTRewardVideoAd ttRewardVideoAd;
    /**
     * Custom data sent with rewarded-video server-side verification; initData builds it only while
     * it is still null.
     */
    private JSONObject adParams;
    /**
     * Year-VIP state captured in initData; onAccountVip compares fresh account data against it to
     * detect a change to year VIP.
     */
    private boolean yearVip;

    /**
     * Created while the activity is constructed, so it runs on the main looper; it carries the
     * Alipay result there from the worker thread that ran payV2.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAY_RESULT) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showShort("支付成功！");
                    // reloadH5Page runs after a 1500 ms delay, posted through mContentLayout so it
                    // also runs on the main thread.
                    mContentLayout.postDelayed(() -> reloadH5Page(), 1500);
                } else {
                    ToastUtils.showShort("支付失败，请重试!");
                }
            }
        }
    };

    /**
     * Runs on the worker thread started by onChargeCreate. payV2 blocks until the payment ends,
     * and its result map is then handed to payHandler.
     */
    private void startAlipay(Payment payment) {
        PayTask alipay = new PayTask(this);
        Map<String, String> result = alipay.payV2(payment.getOrderInfo(), true);
        Message msg = new Message();
        msg.what = MSG_PAY_RESULT;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    /**
     * Same flow as startAlipay, but for a raw order string from onCreateOrder; it must also run
     * off the main thread because payV2 blocks.
     */
    private void startAlipayOrder(String orderInfo) {
        PayTask alipay = new PayTask(this);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = MSG_PAY_RESULT;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    /**
     * 刷新H5页面
     */
    private void reloadH5Page() {
        // Asks the page to re-run its init hook, then refetches member and account data; the
        // presenter answers through IView callbacks such as onAccountVip.
        agentWeb.getJsAccessEntrace().callJs("onH5PageInit()");
        getPresenter().loadMember();
        getPresenter().loadAccount();
    }

    /**
     * 支付成功，初始化h5页面
     */
    private void initH5Page() {
        // Same steps as reloadH5Page; onMessageEvent uses this one after a WeChat success, while
        // payHandler uses reloadH5Page after an Alipay success.
        agentWeb.getJsAccessEntrace().callJs("onH5PageInit()");
        getPresenter().loadMember();
        getPresenter().loadAccount();
    }

    /**
     * Only adType 0 loads an ad; any other index from AdManager makes this call do nothing.
     */
    private void showRewardVideo(int adType, boolean adLock) {
        if (adType == 0) {
            // Builds a new ad object on every call, using the slot from ServerConfig; the listener
            // shows the ad as soon as it loads instead of preloading it.
            rewardVideoAd = new RewardVideoAD(this, ServerConfig.get().getTxSlot(), new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    if (rewardVideoAd != null) {
                        rewardVideoAd.showAD();
                    }
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onADShow() {
                }

                @Override
                public void onADExpose() {
                }

                @Override
                public void onADClick() {
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    // A reward changes no local state; only a toast is shown.
                    ToastUtils.showShort("领取成功");
                }

                @Override
                public void onADClose() {
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onError(AdError adError) {
                    // Load and playback failures show the SDK's message text directly.
                    ToastUtils.showShort(adError.getErrorMsg());
                }
            });
            // Sends the SDK's app-download prompt through showDownloadConfirm, so the user must
            // confirm or cancel.
            rewardVideoAd.setDownloadConfirmListener((activity, scenes, infoUrl, downloadConfirmCallBack)
                    -> showDownloadConfirm(activity, scenes, infoUrl, downloadConfirmCallBack));
            // Attaches the adParams JSON and the current user id for server-side verification.
            // adParams comes from initData; if it were still null, toString would throw here.
            rewardVideoAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setCustomData(adParams.toString())
                    .setUserId(UserManager.getInstance().getUserId())
                    .build());
            // Only starts loading; the ad is displayed from onADLoad.
            rewardVideoAd.loadAD();
        }
    }

    /**
     * Turns on the base class's event-bus registration, so bus posts reach onEvent and the
     * BaseResp subscriber.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        // Default status bar is dark icons on a transparent bar; initView switches to light icons
        // for vip or year pages.
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_trans)
                .init();
    }

    @Override
    protected void initData() {
        super.initData();
        // Baseline for the change check in onAccountVip.
        yearVip = UserManager.getInstance().isYearVip();
        if (adParams == null) {
            adParams = new JSONObject();
            try {
                adParams.put("platForm", 1);
                adParams.put("actionType", 109);
                // Lowercase MD5 hex of userId:1:109, matching the platForm and actionType values
                // above; for example, user id 42 signs the string 42:1:109.
                adParams.put("sign", EncryptUtils.encryptMD5ToString(UserManager.getInstance().getUserId() + ":" + 1 + ":" + 109).toLowerCase());
            } catch (Exception ex) {
            }
        }
        // The ad SDK is set up at most once, tracked in SettingManager, and never while restricted
        // mode is on.
        if (!SettingManager.getInstance().isAdSdkInit() && !SettingManager.getInstance().isRestrictedMode()) {
            // Each listed device-information item is set to false in the SDK's global settings
            // before the SDK is initialised.
            Map<String, Boolean> infoMap = new HashMap<>();
            infoMap.put("cell_id", false);
            infoMap.put("android_id", false);
            infoMap.put("mipaddr", false);
            infoMap.put("wipaddr", false);
            infoMap.put("soate", false);
            GlobalSetting.setConvOptimizeInfo(infoMap);
            // Registration and startup are separate calls; both start callbacks ignore the
            // outcome.
            GDTAdSdk.initWithoutStart(BaseApplication.getContext(), "YOUR_GDT_APP_ID");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailed(Exception e) {

                }
            });
            // The flag is set right after start is called, not in onStartSuccess, so a failed
            // start is not repeated by later screens.
            SettingManager.getInstance().setAdSdkInit(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        // AgentWeb is built inside mContentLayout with the custom WebLayout, strict security
        // checks, an error page layout and interception of unknown URLs.
        AgentWeb.CommonBuilder builder = AgentWeb.with(this)
                .setAgentWebParent(mContentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every URL from this older callback is loaded in the same WebView, and
                        // returning true marks the navigation as handled here.
                        view.loadUrl(url);
                        return true;
                    }

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // The request-based overload, used on API 21 and later, defers to
                        // AgentWeb's default handling.
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                })
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(new WebLayout(this))
                .interceptUnkownUrl();
        // Relative paths get the H5 base prefix; for example, "pay/index.html" becomes getUrlH5()
        // + "pay/index.html". Any string containing "http" anywhere is left unchanged.
        if (!TextUtils.isEmpty(url) && !url.contains("http")) {
            url = ServerConfig.get().getUrlH5() + url;
        }
        // Pages whose url mentions vip or year switch to light status-bar icons over the
        // transparent bar.
        if (!TextUtils.isEmpty(url) && (url.contains("vip") || url.contains("year"))) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color.color_trans)
                    .init();
        }
        // url can still be null or empty here when the route supplies none.
        agentWeb = builder.createAgentWeb()
                .ready()
                .go(url);
        // Page scripts reach native code through the global AndroidWebView object, which is backed
        // by JsBridgeProxy.
        agentWeb.getJsInterfaceHolder().addJavaObject("AndroidWebView", new JsBridgeProxy(agentWeb, this));
        // Replaces AgentWeb's download handling with WebDownloadListener, which hands download
        // URLs to another app.
        agentWeb.getWebCreator().getWebView().setDownloadListener(new WebDownloadListener(this));
        if (show) {
            rlPrivacy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onEvent(EventMessage event) {
        // Base handling runs first, then the event code picks the action; codes not listed are
        // ignored.
        super.onEvent(event);
        boolean isPermission;
        switch (event.getCode()) {
            case 64: // 发送websocket消息
                // A non-string payload throws ClassCastException, and that or any other failure is
                // caught, so the message is dropped.
                try {
                    String msg = (String) event.getData();
                    // 转义后作为JS字符串字面量传入
                    agentWeb.getJsAccessEntrace().callJs("getWebSocketMessage(" + JSONObject.quote(msg) + ")");
                } catch (Exception e) {
                }
                break;
            case 81: // 看视频，广告平台从广告工具类取
                // Codes 81 and 82 both take the ad index from AdManager; they differ only in the
                // adLock flag they pass.
                showRewardVideo(AdManager.getInstance().getAdIndex(), false);
                break;
            case 82:
                showRewardVideo(AdManager.getInstance().getAdIndex(), true);
                break;
            case 83:
                // An order is created only when NetworkManager reports connectivity; otherwise the
                // event is dropped.
                isPermission = NetworkManager.getInstance().isAvailable();
                if (isPermission) {
                    MemberShip memberShip = (MemberShip) event.getData();
                    getPresenter().createMemberOrder(memberShip.getComboId(), memberShip.getPayChannel());
                }
                break;
            case 133:
                isPermission = NetworkManager.getInstance().isAvailable();
                if (isPermission) {
                    VipPay vipPay = (VipPay) event.getData();
                    // gearId is sent as a string, together with the fixed value "1" and a null
                    // third argument; isWx selects the payment channel.
                    getPresenter().createVipOrder(String.valueOf(vipPay.getGearId()),
                            "1", null, vipPay.isWx());
                }
                break;
            case 48:
                ToastUtils.showShort("分享成功");
                break;
        }
    }

    @Override
    public void onCreateOrder(String orderInfo, boolean isWx) {
        // isWx chooses between building a WeChat PayReq from the orderInfo JSON and running Alipay
        // on a background thread.
        if (isWx) {
            try {
                // orderInfo must be JSON with appid, partnerid, prepayid, package, noncestr,
                // timestamp and sign. A missing key throws, and the failure toast is shown instead
                // of paying. The WeChat result comes back later as a BaseResp to onMessageEvent.
                JSONObject json = new JSONObject(orderInfo);
                PayReq request = new PayReq();
                request.appId = json.getString("appid");
                request.partnerId = json.getString("partnerid");
                request.prepayId = json.getString("prepayid");
                request.packageValue = json.getString("package");
                request.nonceStr = json.getString("noncestr");
                request.timeStamp = json.getString("timestamp");
                request.sign = json.getString("sign");
                WxPayManager.getInstance()
                        .getApi()
                        .sendReq(request);
            } catch (Exception e) {
                ToastUtils.showShort("支付失败，请重试!");
            }
        } else {
            // payV2 blocks, so it runs on a new thread; its result returns to the main thread
            // through payHandler.
            Runnable payRunnable = () -> startAlipayOrder(orderInfo);
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @Override
    public void onAddSucc() {
        // Only re-runs the page hook; member and account data are not refetched.
        agentWeb.getJsAccessEntrace().callJs("onH5PageInit()");
    }

    @Override
    public void onMemberSucc() {
        // Passes membership success on to other subscribers as event 84.
        EventBusHelper.post(new EventMessage<>(84));
    }

    @Override
    public void onAccountVip(boolean isYearVip) {
        // For example, yearVip false at start and isYearVip true now posts 134; if the user was
        // already year VIP at start, nothing is posted.
        if (!yearVip && isYearVip) {
            EventBusHelper.post(new EventMessage<>(134));
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onChargeCreate(Payment payment, boolean isWx) {
        if (isWx) {
            try {
                // Same JSON keys and failure handling as onCreateOrder, but the order string is
                // read from payment.
                JSONObject json = new JSONObject(payment.getOrderInfo());
                PayReq request = new PayReq();
                request.appId = json.getString("appid");
                request.partnerId = json.getString("partnerid");
                request.prepayId = json.getString("prepayid");
                request.packageValue = json.getString("package");
                request.nonceStr = json.getString("noncestr");
                request.timeStamp = json.getString("timestamp");
                request.sign = json.getString("sign");
                WxPayManager.getInstance()
                        .getApi()
                        .sendReq(request);
            } catch (Exception e) {
                ToastUtils.showShort("支付失败，请重试!");
            }
        } else {
            // startAlipay reads payment.getOrderInfo() on the worker thread.
            Runnable payRunnable = () -> startAlipay(payment);
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @Override
    public void onCreateError(Throwable e) {
        String errorMessage = e.getMessage();
        // An exact match on this server message sends the user to login instead of showing a
        // toast; any other message is shown as a long toast.
        if (TextUtils.equals("用户未登录", errorMessage)) {
            LoginManager.getInstance().toLogin();
        } else {
            ToastUtils.showLong(e.getMessage());
        }
    }

    /**
     * WeChat SDK responses are delivered on the main thread by the event bus; errCode 0 is treated
     * as success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseResp event) {
        if (event.errCode == 0) {
            ToastUtils.showShort("支付成功！");
            // After 1500 ms, initH5Page re-inits the page and refetches member and account data.
            mContentLayout.postDelayed(() -> initH5Page(), 1500);
        } else {
            ToastUtils.showShort("支付失败，请重试!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK so its share callbacks can complete.
        UMShareAPI.get(this)
                .onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the page's init hook every time the screen returns to the foreground, for
        // example after coming back from a payment app.
        agentWeb.getJsAccessEntrace().callJs("onH5PageInit()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy; the ad fields are only set to null, with
        // no SDK cleanup call.
        agentWeb.getWebCreator().getWebView().destroy();
        if (ttRewardVideoAd != null) {
            ttRewardVideoAd = null;
        }
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees key events first, such as back for page history; only keys it does not
        // handle reach the activity.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 下载确认框
     */
    private void showDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
        // Each dialog button forwards to the matching SDK callback, but only when one was
        // supplied.
        DialogHelper.showConfirmDialog(activity, "是否下载广告应用？", "下载完成后会自动提醒安装", "取消", "下载", new DialogHelper.CommonCallBack() {
            @Override
            public void onCommit() {
                if (downloadConfirmCallBack != null) {
                    downloadConfirmCallBack.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if (downloadConfirmCallBack != null) {
                    downloadConfirmCallBack.onCancel();
                }
            }
        });
    }

    /**
     * Buttons of the privacy panel shown when show is true: yes posts 121, no posts 128, and both
     * close the screen.
     */
    @OnClick({R2.id.tv_yes, R2.id.tv_no})
    void onClick(View view) {
        if (view.getId() == R.id.tv_yes) {
            EventBusHelper.post(new EventMessage<>(121));
            finish();
        } else if (view.getId() == R.id.tv_no) {
            EventBusHelper.post(new EventMessage<>(128));
            finish();
        }
    }

    /**
     * Gives AgentWeb a FrameLayout inflated from view_web to use as the web container.
     */
    public static class WebLayout implements IWebLayout {
        /**
         * FrameLayout
         */
        FrameLayout layout;
        WebView webView;

        public WebLayout(Context context) {
            // Inflated with no parent view; ButterKnife then binds this holder against the
            // inflated layout.
            layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_web, null, false);
            ButterKnife.bind(this, layout);
        }

        @NonNull
        @Override
        public ViewGroup getLayout() {
            return layout;
        }

        @Nullable
        @Override
        public WebView getWebView() {
            // Returns whatever webView holds; the interface allows null.
            return webView;
        }
    }

    /**
     * Turns a page download into an ACTION_VIEW intent for its URL, so another installed app
     * handles it.
     */
    public static class WebDownloadListener implements DownloadListener {
        private Context context;

        public WebDownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // When no app can open the URL, the exception is ignored and the download is
                // skipped.
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }

    }

    /**
     * Chrome client passed to the builder: progress callbacks do nothing here, and titles are
     * passed to the superclass unchanged.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };


}
