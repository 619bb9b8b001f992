package com.garrolin.appread.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.garrolin.appread.R;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.component.reading.PageView;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.manager.ScreenShotHelper;
import com.garrolin.appread.server.entity.reading.PageMode;
import com.garrolin.appread.server.entity.reading.PageStyle;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libbase.base.application.BaseApplication;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.ui.dialog.DownloadDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.JvmField;
import org.json.JSONObject;

import manager.LoginManager;

import util.BarUtil;

/**
 * This is the reader screen routed at /read/read. ARouter injects the chapter extra into the
 * public field before use.
 */
@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter>
        implements ReadingContract.IView {

    @Autowired(name = "chapter")
    @JvmField
    Chapter chapter;
    @BindView(R.id.page_view)
    PageView mPageView;
    PageLoader pageLoader;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_catalog)
    TextView tvCatalog;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_light)
    TextView tvLight;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.iv_catalog)
    ImageView ivCatalog;
    @BindView(R.id.iv_progress)
    ImageView ivProgress;
    @BindView(R.id.iv_light)
    ImageView ivLight;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_light)
    LinearLayout llLight;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    @BindView(R.id.tv_page)
    TextView tvPage;
    @BindView(R.id.tv_shelf)
    TextView tvShelf;
    private Animation fadeInAnim;
    private Animation fadeInAnim2;
    private Animation bottomShowAnim;
    private Animation bottomHideAnim;
    private Animation shelfHideAnimation;
    private Animation slideOutAnim;
    private Animation bottomInAnim;
    private Animation bottomAnimation;
    private AdConfig bannerAdConfig;
    private AdShowResult adShowResult2;
    private boolean chapterLoading;

    @BindView(R.id.rl_scroll)
    RelativeLayout rlScroll;
    @BindView(R.id.rl_recycler)
    RelativeLayout rlRecycler;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.iv_listen_play)
    ImageView ivListenPlay;
    private ScreenShotHelper screenShotHelper;
    private Chapter currentChapter;
    private int cachedPageIndex = -1;
    private Disposable timerDisposable;
    private boolean chapterLoaded = true;
    private boolean adapterAttached;
    private Messenger serviceMessenger, replyMessenger;
    private boolean isAutoPlaying = false;
    private int currentChapterSort;
    private int prevChapterIndex;
    private int currentPageIndex;
    private boolean isChapterDirty;
    private boolean listenMode;
    @BindView(R.id.ll_listen)
    LinearLayout llListen;
    @BindView(R.id.ll_chapter)
    LinearLayout llChapter;
    boolean adLoaded;
    private ViewGroup insertContainer;


    private JSONObject adConfigJson;
    DownloadDialog downloadDialog;

    /**
     * The page index travels in a Bundle under the key "index" with what = 86. Any send failure,
     * including an unbound (null) messenger, is swallowed, so this is a no-op without the service.
     */
    private void sendPageIndex(int index) {
        try {
            Message message1 = new Message();

            message1.what = 86;
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            message1.setData(bundle);
            serviceMessenger.send(message1);
        } catch (Exception e) {
        }
    }

    private void exitListenMode() {
        // The keep-screen-on flag is dropped only if the user has not chosen to keep the screen on
        // in the reading settings.
        if (!ReadConfigManager.getInstance().isKeepScreenOn()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        sendMessage129();
        // Unbinding happens only while adLoaded is true. The flag is cleared first, so a second
        // exit never unbinds the same connection twice.
        if (listenConnection != null && adLoaded) {
            adLoaded = false;
            unbindService(listenConnection);
        }
        ReadConfigManager.getInstance().setListenTimer(0);
        tvCount.setText("定时·关闭");
        // The listen panel is toggled only while it is showing, because toggling a hidden panel
        // would open it.
        if (llListen.getVisibility() == View.VISIBLE) {
            toggleListenPanel();
        }
        setListenMode(false);
        listenMode = false;
        isAutoPlaying = true;
        ivListenPlay.setImageResource(R.drawable.read_listen_play);
        mPageView.refreshPage(false, true);

        // A dirty flag means scroll reading was left to listen. It is restored here: the scroll
        // layout is shown again, the page indices are reseeded from currentChapterSort and the
        // chapter is reloaded. The early return keeps the label on SCROLL instead of the stored
        // page mode.
        if (isChapterDirty) {
            setScrollLayoutVisible(true);
            ReadConfigManager.getInstance().setScrollMode(true);
            if (pageLoader != null && chapter != null) {
                int nextPageIndex = currentChapterSort;
                prevChapterIndex = nextPageIndex;
                currentPageIndex = prevChapterIndex;
                pageLoader.skipToChapter(chapter.getSortNum(), true);
            }
            updatePageModeText(PageMode.SCROLL.ordinal());
            isChapterDirty = false;
            return;
        }
        updatePageModeText(ReadConfigManager.getInstance().getPageMode().ordinal());
    }

    /**
     * Sends 96 when pausing and 97 otherwise. Failures are ignored as in the other senders.
     */
    private void sendListenPauseState(boolean isPause) {
        Message message1 = new Message();
        message1.what = isPause ? 96 : 97;
        try {
            serviceMessenger.send(message1);
        } catch (Exception e) {
        }
    }

    /**
     * Indices 0 to 4 map to 24 to 36 dp in 3 dp steps. Any other index falls back to 27 dp, the
     * same as index 1.
     */
    private int getSizeDpByIndex(int pageParam) {
        switch (pageParam) {
            case 0:
                return SizeUtils.dp2px(24F);
            case 1:
                return SizeUtils.dp2px(27F);
            case 2:
                return SizeUtils.dp2px(30F);
            case 3:
                return SizeUtils.dp2px(33F);
            case 4:
                return SizeUtils.dp2px(36F);
            default:
                return SizeUtils.dp2px(27F);
        }
    }

    /**
     * Send failures are ignored, so this does nothing while the service is unbound.
     */
    private void sendStopListen() {
        try {
            Message message = new Message();
            message.what = 99;
            serviceMessenger.send(message);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when it hid the bars, so a caller can stop handling the event there.
     */
    private boolean hideBottomIfVisible() {
        if (llBottom.getVisibility() == View.VISIBLE) {
            toggleTopBottomBars(true);
            return true;
        }
        return false;
    }

    /**
     * Returns the first position whose chapter sort equals page. It returns -1 for a null or empty
     * list or when there is no match.
     */
    private int findPageIndex(int page, List<TxtPage> list) {
        if (list == null || list.isEmpty()) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getChapterSort() == page) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Send failures are ignored, so this does nothing while the service is unbound.
     */
    private void sendMessage131() {
        Message message = new Message();
        message.what = 131;
        try {
            serviceMessenger.send(message);
        } catch (Exception e) {
        }
    }

    /**
     * adapterAttached always mirrors the visibility of both scroll containers.
     */
    private void setScrollLayoutVisible(boolean v) {
        adapterAttached = v;
        if (v) {
            rlScroll.setVisibility(View.VISIBLE);
            rlRecycler.setVisibility(View.VISIBLE);
        } else {
            rlScroll.setVisibility(View.GONE);
            rlRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Send failures are ignored, so this does nothing while the service is unbound.
     */
    private void sendMessage129() {
        Message message = new Message();
        message.what = 129;
        try {
            serviceMessenger.send(message);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化沉浸式
     */
    private void applyImmersionBar2() {
        // Mode 0 hides both system bars and mode 1 only the status bar. Any other mode leaves the
        // bars as they are.
        int modeIndex = ReadConfigManager.getInstance().getBarMode();
        if (modeIndex == 0) { //隐藏导航栏+隐藏状态栏
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init();

        } else if (modeIndex == 1) {
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                    .init();
        }
    }

    private void initAdSdk() {
        // A shared flag guards this block, so the SDK set-up runs once. The flag is set right
        // after start is requested and does not wait for the listener, so a failed start is not
        // retried here.
        if (!LoginManager.getInstance().isAdSdkInit()) {
            Map<String, Boolean> enableCollectAppInfoMap = new HashMap<>();
            enableCollectAppInfoMap.put("cell_id", false);
            enableCollectAppInfoMap.put("android_id", false);
            enableCollectAppInfoMap.put("mipaddr", false);
            enableCollectAppInfoMap.put("wipaddr", false);
            enableCollectAppInfoMap.put("soate", false);
            // These collection switches are applied before the SDK is initialised and started.
            GlobalSetting.setConvOptimizeInfo(enableCollectAppInfoMap);

            GDTAdSdk.initWithoutStart(BaseApplication.getContext(), "YOUR_GDT_APP_ID");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                }

                @Override
                public void onStartSuccess() {
                }
            });
            LoginManager.getInstance().setAdSdkInit(true);
        }
    }

    @SuppressLint("checkResult")
    private void scheduleAdTimer(int adIntervalMinutes) {
        // The interval is given in minutes. For example, 3 becomes 180 seconds, and 0 fires at
        // once.
        int delaySeconds = adIntervalMinutes * 60;
        // Any pending timer is disposed first, so only one ad request is ever scheduled at a time.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        Observable<Long> observable = Observable.q3(delaySeconds, TimeUnit.SECONDS);
        observable
                .compose(bindToLifecycle())
                .d6(Schedulers.e())
                .o4(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@androidx.annotation.NonNull Disposable d) {
                        // The handle is kept so the next call, or the lifecycle binding, can
                        // cancel this timer.
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(@androidx.annotation.NonNull Long aLong) {
                        // Each tick requests an ad of type "8" with the banner config held at that
                        // moment.
                        getPresenter().requestAd("8", bannerAdConfig);
                    }

                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {


                    }
                });
    }

    /**
     * All four icons and labels are first reset to the font colour. Then only the opened panel's
     * pair is tinted with the button colour. Choosing a panel that is already open closes it, 0
     * closes all, and at most one of the three panels is visible at once.
     */
    private void updateBottomPanel(int clickNum) {
        PageStyle style = ReadConfigManager.getInstance().getPageStyle();
        ivCatalog.clearColorFilter();
        ivProgress.clearColorFilter();
        ivLight.clearColorFilter();
        ivSetting.clearColorFilter();
        ivCatalog.setColorFilter(getResources().getColor(style.getFontColor()));
        ivProgress.setColorFilter(getResources().getColor(style.getFontColor()));
        ivLight.setColorFilter(getResources().getColor(style.getFontColor()));
        ivSetting.setColorFilter(getResources().getColor(style.getFontColor()));

        tvCatalog.setTextColor(getResources().getColor(style.getFontColor()));
        tvProgress.setTextColor(getResources().getColor(style.getFontColor()));
        tvLight.setTextColor(getResources().getColor(style.getFontColor()));
        tvSetting.setTextColor(getResources().getColor(style.getFontColor()));
        switch (clickNum) {
            case 0:
                llLight.setVisibility(View.GONE);
                llChapter.setVisibility(View.GONE);
                llSetting.setVisibility(View.GONE);
                break;
            case 1:
                if (llChapter.getVisibility() == View.VISIBLE) {
                    llChapter.setVisibility(View.GONE);
                } else {
                    ivProgress.setColorFilter(getResources().getColor(style.getButtonColor()));
                    tvProgress.setTextColor(getResources().getColor(style.getButtonColor()));
                    llLight.setVisibility(View.GONE);
                    llChapter.setVisibility(View.VISIBLE);
                    llSetting.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (llLight.getVisibility() == View.VISIBLE) {
                    llLight.setVisibility(View.GONE);
                } else {
                    ivLight.setColorFilter(getResources().getColor(style.getButtonColor()));
                    tvLight.setTextColor(getResources().getColor(style.getButtonColor()));
                    llLight.setVisibility(View.VISIBLE);
                    llChapter.setVisibility(View.GONE);
                    llSetting.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (llSetting.getVisibility() == View.VISIBLE) {
                    llSetting.setVisibility(View.GONE);
                } else {
                    ivSetting.setColorFilter(getResources().getColor(style.getButtonColor()));
                    tvSetting.setTextColor(getResources().getColor(style.getButtonColor()));
                    llLight.setVisibility(View.GONE);
                    llChapter.setVisibility(View.GONE);
                    llSetting.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @SuppressLint("checkResult")
    private void startCountdown() {
        // The first tick fires immediately, then once per second, and the lifecycle binding ends
        // the ticks with the activity.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .u6(11)
                .map(tick -> countdownStep(10, tick))
                .compose(bindToLifecycle())
                .d6(Schedulers.e())
                .o4(AndroidSchedulers.mainThread())
                .Z5(r -> {
                    onCountdownTick(r);
                });
    }

    private void setFontSize(int size) {
        // The size is saved even when no loader exists yet, and is applied to the loader only if
        // one is present.
        ReadConfigManager.getInstance().setTextSize(size);
        if (pageLoader != null) pageLoader.setTextSize(size);
    }

    private void ensureInsertContainer() {
        // The container is inflated once with no parent, so its root layout params are not applied
        // until it is added somewhere. The hardware layer is set only on that first inflation.
        if (insertContainer == null) {
            insertContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.read_container_insert, null, false);
            insertContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

    }

    /**
     * The field is updated even when the page view is not yet bound.
     */
    private void setListenMode(boolean enabled) {
        listenMode = enabled;
        if (mPageView != null) {
            mPageView.setListen(enabled);
        }
    }

    private void applyInsetMargins() {
        // 底部安全区（导航条避让）
        int modeIndex = ReadConfigManager.getInstance().getBarMode();
        int bottomInset = BarUtil.getNavigationBarHeight(this);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) llBottom.getLayoutParams();
        // The navigation bar height is added only in bar mode 0, where both system bars are
        // hidden. Other modes leave the bottom bar flush.
        if (modeIndex == 0) {
            lp.bottomMargin = bottomInset;
        } else {
            lp.bottomMargin = 0;
        }
        llBottom.setLayoutParams(lp);
        // llListen is given the very same params object as llBottom, so both bars always share one
        // bottom margin and a later change to either moves both.
        llListen.setLayoutParams(lp);
        // 顶部避让（状态栏/挖孔）
        ViewGroup.MarginLayoutParams tlp = (ViewGroup.MarginLayoutParams) rlTop.getLayoutParams();
        if (modeIndex == 2) {
            tlp.topMargin = BarUtil.getStatusBarHeight();
        } else {
            // The top bar is pushed down only by how far the stored safe inset exceeds the status
            // bar. For example, an inset of 120 px over a 90 px status bar gives a 30 px margin.
            // An inset at or below the status bar leaves it at 0.
            tlp.topMargin = 0;
            int statusHeight = LoginManager.getInstance().getSafeInsetTop();
            ImmersionBar.with(this);
            if (statusHeight > ImmersionBar.getStatusBarHeight(this)) {
                int safeInsetTop = LoginManager.getInstance().getSafeInsetTop();
                ImmersionBar.with(this);
                tlp.topMargin = safeInsetTop - ImmersionBar.getStatusBarHeight(this);
            }
        }
        rlTop.setLayoutParams(tlp);
        ViewGroup.MarginLayoutParams shelfLp = (ViewGroup.MarginLayoutParams) tvShelf.getLayoutParams();
        // The shelf hint sits 85 dp below the status bar. At density 3 with a 90 px status bar,
        // that is 255 + 90 = 345 px.
        shelfLp.topMargin = SizeUtils.dp2px(85) + ImmersionBar.getStatusBarHeight(this);
        tvShelf.setLayoutParams(shelfLp);

    }


    /**
     * Indices outside 0 to 4 change nothing.
     */
    private void switchPageMode(int index) {
        // 0: NONE 1: COVER 2: SCROLL 3: SIMULATION 4: VERTICAL
        if (index == 0) {
            // Leaving scroll mode hides the scroll layout and reloads the current chapter, so the
            // paged view starts from this chapter. The same steps repeat for indices 0, 1, 3 and
            // 4.
            if (ReadConfigManager.getInstance().isScrollMode()) {
                setScrollLayoutVisible(false);
                ReadConfigManager.getInstance().setScrollMode(false);
                if (pageLoader != null && chapter != null) {
                    pageLoader.skipToChapter(chapter.getSortNum(), true);
                }
            }
            ReadConfigManager.getInstance().setPageMode(PageMode.NONE);
            if (pageLoader != null) pageLoader.refreshPageMode();
            updatePageModeText(0);
        } else if (index == 1) {
            if (ReadConfigManager.getInstance().isScrollMode()) {
                setScrollLayoutVisible(false);
                ReadConfigManager.getInstance().setScrollMode(false);
                if (pageLoader != null && chapter != null) {
                    pageLoader.skipToChapter(chapter.getSortNum(), true);
                }
            }
            ReadConfigManager.getInstance().setPageMode(PageMode.COVER);
            if (pageLoader != null) pageLoader.refreshPageMode();
            updatePageModeText(1);
        } else if (index == 2) {
            // Scroll mode is tracked by the isScrollMode flag, not by a PageMode value. This
            // branch never calls setPageMode, so the stored page mode stays the previous one. It
            // returns early when scrolling is already active, so the chapter is not reloaded for
            // nothing.
            if (ReadConfigManager.getInstance().getPageMode() == PageMode.SCROLL) {
                return;
            }
            if (ReadConfigManager.getInstance().isScrollMode()) {
                return;
            }
            if (!ReadConfigManager.getInstance().isScrollMode()) {
                setScrollLayoutVisible(true);
                ReadConfigManager.getInstance().setScrollMode(true);
                if (pageLoader != null && chapter != null) {
                    int position = currentChapterSort;
                    prevChapterIndex = position;
                    currentPageIndex = prevChapterIndex;
                    pageLoader.skipToChapter(chapter.getSortNum(), true);

                }
            }

            updatePageModeText(2);
        } else if (index == 3) {
            if (ReadConfigManager.getInstance().isScrollMode()) {
                setScrollLayoutVisible(false);
                ReadConfigManager.getInstance().setScrollMode(false);
                if (pageLoader != null && chapter != null) {
                    pageLoader.skipToChapter(chapter.getSortNum(), true);
                }
            }
            ReadConfigManager.getInstance().setPageMode(PageMode.SIMULATION);
            if (pageLoader != null) pageLoader.refreshPageMode();
            updatePageModeText(3);
        } else if (index == 4) {
            if (ReadConfigManager.getInstance().isScrollMode()) {
                setScrollLayoutVisible(false);
                ReadConfigManager.getInstance().setScrollMode(false);
                if (pageLoader != null && chapter != null) {
                    pageLoader.skipToChapter(chapter.getSortNum(), true);
                }
            }
            ReadConfigManager.getInstance().setPageMode(PageMode.VERTICAL);
            if (pageLoader != null) pageLoader.refreshPageMode();
            updatePageModeText(4);
        }
    }

    private void loadAnimations() {
        // fadeInAnim acts as the marker for the whole set; once it is loaded, later calls return
        // at once.
        if (fadeInAnim != null) return;
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        fadeInAnim2 = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        bottomShowAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        bottomHideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_addbookshelf_in);
        shelfHideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_addbookshelf_out);
    }

    private void updatePageModeText(int idx) {
        switch (idx) {
            case 0:
                tvPage.setText("无");
                break;
            case 1:
                tvPage.setText("左右滑动");
                break;
            case 2:
                tvPage.setText("上下滑动");
                break;
            case 3://仿真
                tvPage.setText("仿真翻页");
                break;
            case 4://上下
                tvPage.setText("上下翻页");
                break;
            default:
                break;
        }
    }
}
