package com.garrolin.appread.ui.activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.FullScreenDialog;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.garrolin.appread.R;
import com.garrolin.appread.R2;
import com.garrolin.appread.component.ScrollSubscribeView;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.ReadStart;
import com.garrolin.appread.server.entity.reading.PageMode;
import com.garrolin.appread.server.entity.reading.PageStyle;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.appread.server.entity.reading.SubscribeBatch;
import com.garrolin.appread.server.entity.reading.TtsRes;
import com.garrolin.appread.ui.adapter.ReadAdapter;
import com.garrolin.appread.ui.adapter.ReadButtonAdapter;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.dialog.ChapterDialog;
import com.garrolin.appread.ui.dialog.ReadOptionsDialog;
import com.garrolin.appread.ui.dialog.SegmentDialog;
import com.garrolin.appread.ui.dialog.SubscribeDialog;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libbase.server.ServerConfig;
import com.garrolin.libbase.widget.recycler.MyRecyclerView;
import com.garrolin.libservice.helper.manager.ChapterCacheManager;
import com.garrolin.libservice.helper.manager.DownloadManager;
import com.garrolin.libservice.helper.manager.NetworkManager;
import com.garrolin.libservice.helper.manager.ReadCacheManager;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.pay.ChargeItem;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.user.UserAccount;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmField;
import org.json.JSONObject;

import analytics.ReadAnalytics;
import config.LoginManager;
import popup.DialogHelper;
import time.DateFormatUtil;

import static com.garrolin.appread.server.entity.reading.PageStyle.BG_GREEN;
import static com.garrolin.appread.server.entity.reading.PageStyle.BG_NIGHT;
import static com.garrolin.appread.server.entity.reading.PageStyle.BG_WHITE;
import static com.garrolin.appread.server.entity.reading.PageStyle.BG_YELLOW;

@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter> implements ReadingContract.IView {

    @BindView(R2.id.rvList)
    MyRecyclerView rvList;
    @BindView(R2.id.rlRecycler)
    RelativeLayout rlRecycler;
    @BindView(R2.id.rvColors)
    MyRecyclerView rvColors;
    @BindView(R2.id.rl_top)
    RelativeLayout rlTop;

    @BindView(R2.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R2.id.ll_subscribe)
    LinearLayout llSubscribe;
    @BindView(R2.id.rl_scroll)
    RelativeLayout rlScroll;
    @BindView(R2.id.tv_shelf)
    TextView tvShelf;
    @BindView(R2.id.tv_scroll_chapter)
    TextView tvScrollChapter;
    @BindView(R2.id.tv_scroll_time)
    TextView tvScrollTime;
    @BindView(R2.id.tv_segment)
    TextView tvSegment;

    @Autowired(name = "detail")
    @JvmField
    NovelDetail detail;

    @Autowired(name = "bookId")
    @JvmField
    String bookId;

    @Autowired(name = "isLocal")
    @JvmField
    boolean isLocal;

    @Autowired(name = "bookName")
    @JvmField
    String bookName;

    @Autowired(name = "chapter")
    @JvmField
    Chapter chapter;

    @Autowired(name = "onShelf")
    @JvmField
    boolean onShelf;
    private ReadAdapter readAdapter;
    private boolean pendingLoad = true;
    private int currentPosition;

    private boolean canLoadMore = true;
    ChapterDialog chapterDialog;
    private ReadButtonAdapter buttonAdapter;
    private boolean adapterAttached;

    private boolean adShown = false;
    private boolean chapterLoading;
    private boolean menuShowing;
    private int readIndex;
    private ScrollSubscribeView scrollSubscribeView;
    private ReadOptionsDialog readOptionsDialog;
    private SegmentDialog segmentDialog;
    private SubscribeDialog subscribeDialog;

    private int popupWidth;
    private int screenHeight;

    private AdConfig adConfig;
    private AdConfig endAdConfig;
    private AdConfig readAdConfig;
    private String lastChapterName;
    /**
     * 屏幕宽度
     */
    private int screenWidth;

    private Animation shelfHideAnimation;

    public static final String TTS_PACKAGE_URL = "https://cdn.example/tts/aispeech_tts_zh-cn.zip";

    public final PageStyle[] pageStyles = {
            BG_WHITE, BG_YELLOW, BG_GREEN, BG_NIGHT
    };
    private Chapter currentChapter;
    private Chapter nextChapter;
    private ReadStart readStart;
    private UserAccount userAccount;
    boolean autoNext;
    boolean autoPay = false;
    boolean autoNew;
    private Double discount = 1.0;
    private int defaultNavColor = 0;
    private boolean isSubscribeLoading;
    private SimpleCallback onPayCallback;
    private SimpleCallback onRechargeCallback;

    private List<Chapter> chapterList2;
    private List<Chapter> batch100Chapters;
    private List<Chapter> batch200Chapters;
    private List<Chapter> batchChapters;
    private List<Chapter> allLockedChapters;
    private List<SubscribeBatch> subscribeBatches;
    private List<String> paidSubscribedIds;
    private List<String> freeChapterIds;

    private List<ChargeItem> chargeItems = new ArrayList<>();
    private long chapterStartTime2;



    private void applyStatusBarStyle() {
        int statusType = ReadConfigManager.getInstance().getStatusBarMode();

        switch (statusType) {
            case 0:
                ImmersionBar.with(this)
                        .titleBar(rlTop)
                        .fullScreen(true)
                        .statusBarDarkFont(ReadConfigManager.getInstance().getPageStyle() != BG_NIGHT)
                        .navigationBarColor(defaultNavColor)
                        .init();
                llBottom.postDelayed(this::adjustStatusInset, 100);
                break;
            case 1:
                ImmersionBar.with(this)
                        .titleBar(rlTop)
                        .fullScreen(false)
                        .statusBarDarkFont(ReadConfigManager.getInstance().getPageStyle() != BG_NIGHT)
                        .navigationBarColor(R.color.black)
                        .statusBarColor(defaultNavColor)
                        .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                        .init();
                break;
            case 2:

                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .fullScreen(false)
                        .navigationBarColor(R.color.black)  // 黑色导航栏
                        .statusBarColor(R.color.black)      // 黑色状态栏
                        .hideBar(BarHide.FLAG_SHOW_BAR) // 显示状态栏和导航栏
                        .init();
                break;
        }
    }
    private void applySegmentMode(int position) {
        switch (position) {
            case 0:
                tvSegment.setText("隐藏");
                ReadConfigManager.getInstance().setSegmentMode(SegmentMode.HIDE);
                break;
            case 1:
                tvSegment.setText("段尾");
                ReadConfigManager.getInstance().setSegmentMode(SegmentMode.END);
                break;
            case 2:
                tvSegment.setText("靠右");
                ReadConfigManager.getInstance().setSegmentMode(SegmentMode.RIGHT);
                break;

        }
    }
    private void showSubscribeView() {
        if (scrollSubscribeView == null) {
            scrollSubscribeView = new ScrollSubscribeView(this, chapter, userAccount, autoNext, autoPay, 0, discount,
                    adShowResult2,
                    endAdConfig,
                    new ScrollSubscribeView.OnBatchClickListener() {
                @Override
                public void onBatch(Chapter item) {
                    if (userAccount == null) {
                        presenter().loadChapterContent(bookId, 0, true, item, false);
                    } else {
                        showSubscribeDialog(item);
                    }
                }

                @Override
                public void onReward() {
                    presenter().requestReward("10", true);
                }

                @Override
                public void onSingle(Chapter item, boolean autoPay) {
                    presenter().subscribeChapter("2", "1", bookId, String.valueOf(item.getChapterId()), 1, item, autoPay);
                }
            });
        }
        if (detail != null) {
            scrollSubscribeView.setDetail(detail);
        }


        scrollSubscribeView.refresh(chapter, userAccount);
        llSubscribe.removeAllViews();
        llSubscribe.addView(scrollSubscribeView);
    }

    private void initReadView() {
        adapterAttached = ReadConfigManager.getInstance().isScrollMode();
        if (chapter != null && !TextUtils.isEmpty(chapter.getChapterName())) {
            tvScrollChapter.setText(chapter.getChapterName().replace('　', ' ').trim());
        }

        tvScrollTime.setText(DateFormatUtil.format(System.currentTimeMillis(), "HH:mm"));

        setupScrollSubscribe();

        adjustSideMargins();


        // Initialize reading adapter
        readAdapter = new ReadAdapter(this, bookId, detail);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));



        rvList.setAdapter(readAdapter);
        if (rvList.getItemAnimator() != null) { rvList.getItemAnimator().setChangeDuration(0); }

        // Show or hide scroll view based on reading mode
        if (adapterAttached) {
            rlScroll.setVisibility(View.VISIBLE);
            rlRecycler.setVisibility(View.VISIBLE);
        } else {
            rlScroll.setVisibility(View.GONE);
            rlRecycler.setVisibility(View.GONE);
        }
    }

    private void showReadOptions() {
        this.readOptionsDialog = new ReadOptionsDialog(this, detail, autoNew, autoNext, this::onActionClick);
        if (!readOptionsDialog.isShow()) {
            DialogHelper.show(this, readOptionsDialog);
        }
    }

    private RewardVideoAD rewardVideoAd2;
    private AdShowResult adShowResult2;
    private JSONObject adConfigJson;
    private void showRewardAd(int adConfigIndex, AdShowResult showResult, String chapterIndex, int position) {
        if (adConfigJson == null) {
            adConfigJson = new JSONObject();
            try {
                adConfigJson.put("platForm", 1);
                // 定义actionType
                int actionType = 114;
                adConfigJson.put("actionType", actionType);
                // 定义sign
                String concatenated1 = UserManager.getInstance().getUserId() + ":" + 1 + ":" + actionType;
                String encrypted1 = EncryptUtils.encryptMD5ToString(concatenated1).toLowerCase();
                adConfigJson.put("sign", encrypted1);
            } catch (Exception e) {

            }
        }
        if (adConfigIndex == 0) {
            String chapterIndex11 = adConfig == null ? "0" : adConfig.getIsRule();
            ReadAnalytics.trackRewardRequest("广点通", chapterIndex, chapterIndex11, showResult.getLevelName());
            rewardVideoAd2 = new RewardVideoAD(this, ServerConfig.get().getTxSlot(), new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    if (rewardVideoAd2 != null) {
                        rewardVideoAd2.showAD();
                        ReadAnalytics.trackRewardLoad("广点通", chapterIndex, showResult.getLevelName());
                    }
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onADShow() {
                    ReadAnalytics.trackRewardShow("广点通", chapterIndex, showResult.getLevelName());
                }

                @Override
                public void onADExpose() {

                }


                @Override
                public void onReward(Map<String, Object> map) {

                    ToastUtils.showShort("领取成功");
                    presenter().loadChapterContent(bookId, 0, false, chapter, false);
                }


                @Override
                public void onADClick() {
                    ReadAnalytics.trackRewardClick("广点通", chapterIndex, showResult.getLevelName());
                }


                @Override
                public void onVideoComplete() {

                }


                @Override
                public void onADClose() {
                }


                @Override
                public void onError(AdError adError) {
                    ToastUtils.showShort(adError.getErrorMsg());
                }


            });
            rewardVideoAd2.setDownloadConfirmListener((ctx, currentDownloadSegmentSize, apkInfoUrl, callback) -> {
                downloadWithConfirm(ctx, currentDownloadSegmentSize, apkInfoUrl, callback);
            });
            rewardVideoAd2.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setCustomData(adConfigJson.toString())
                    .setUserId(UserManager.getInstance().getUserId())
                    .build());
            rewardVideoAd2.loadAD();
        }
    }

    private void checkTtsPackage(int actionType) {
        List<TtsRes> list = ReadConfigManager.getInstance().getTtsResList();
        if (list != null && !list.isEmpty()) {
            String ttsUrl = TTS_PACKAGE_URL;
            DownloadManager downloadManager = DownloadManager.getInstance();
            if (!downloadManager.isDownloaded(ttsUrl)) {
                DialogHelper.showConfirm(this, "使用听书功能需下载语音包",
                        "基础包14.7m，精品音质19.2m，标准音质5.1m，请注意流量控制", "取消", "确定",
                        LoginManager.getInstance().isNightMode(), false, new TtsDownloadDialogListener(this, list, actionType));
            } else {
                downloadTtsAudio(list, actionType);
            }
        } else {
            presenter().loadTtsResources();
        }
    }

    private void showSegmentComment(int segmentId, int commentIndex, int commentCount, String segmentContent, int chapterId) {
        if (!NetworkManager.getInstance().isConnected()) {
            return;
        }
        if (this.chapter == null) {
            return;
        }
        DialogHelper.showWithCallback(this, false, createSegmentDialog(segmentId, commentIndex, chapterId, segmentContent, commentCount), this.onPayCallback);
        if (commentCount != 0 && segmentId != 0) {
            presenter().loadSegmentComments(segmentId, commentIndex, 1, segmentContent);
            return;
        }
        SegmentDialog segmentDialog = this.segmentDialog;
        if (segmentDialog != null) {
            segmentDialog.setComments(new ArrayList<>(), 1, segmentId, segmentContent);
        }
    }

    public void reportChapterOpen() {
        if (chapter != null) {
            presenter().reportChapterRead(
                    bookId,
                    bookName,
                    String.valueOf(chapter.getChapterId()),
                    chapter.getChapterName()
            );
            chapterStartTime2 = System.currentTimeMillis();
            ReadAnalytics.trackChapterRead(
                    String.valueOf(chapter.getChapterId()),
                    chapter.getChapterName(),
                    chapter.isFree(),
                    ReadConfigManager.getInstance().getPageModeName(),
                    chapter.getIsBuy(),
                    ReadConfigManager.getInstance().getPageStyleName(),
                    String.valueOf(ReadConfigManager.getInstance().getTextSize()),
                    bookId,
                    bookName
            ); }
    }

    @Override
    public void addShelf(boolean isBackReader) {
        onShelf = true;
        if (tvShelf.getVisibility() == View.VISIBLE) {
            tvShelf.startAnimation(shelfHideAnimation);
            tvShelf.setVisibility(View.GONE);
        }
        if (isBackReader) {
            exitReader();
        }
    }


    @Override
    protected void initView() {
        super.initView();
        presenter().loadChapterContent(bookId, 0, false, chapter, false);
        if (LoginManager.getInstance().isNightMode() && ReadConfigManager.getInstance().getPageStyle() != BG_NIGHT) {

            ReadConfigManager.getInstance().setPageStyle(BG_NIGHT);
        } else if (!LoginManager.getInstance().isNightMode() && ReadConfigManager.getInstance().getPageStyle() == BG_NIGHT) {
            ReadConfigManager.getInstance().setPageStyle(BG_WHITE);
        }
        if (ReadConfigManager.getInstance().isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        adapterAttached = ReadConfigManager.getInstance().isScrollMode();
        ImmersionBar.with(this)
                .reset()
                .init();
        screenWidth = ScreenUtils.getScreenWidth();
        popupWidth = screenWidth * 3 / 5;
        screenHeight = ScreenUtils.getScreenHeight();


        final Drawable[] drawables = {
                getDrawable(R.drawable.read_button_white), getDrawable(R.drawable.read_button_yellow),
                getDrawable(R.drawable.read_button_green), getDrawable(R.drawable.read_button_night)
        };
        buttonAdapter = new ReadButtonAdapter(this);
        rvColors.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        rvColors.setAdapter(buttonAdapter);
        buttonAdapter.m1(Arrays.asList(drawables));
        buttonAdapter.setSelectedIndex(ReadConfigManager.getInstance().getPageStyle().ordinal());

        applyPageStyle(ReadConfigManager.getInstance().getPageStyle());
        if (ReadConfigManager.getInstance().isScrollMode()) {
            updatePageModeText(PageMode.SCROLL.ordinal());
        } else {
            updatePageModeText(ReadConfigManager.getInstance().getPageMode().ordinal());
        }


        applySegmentMode(ReadConfigManager.getInstance().getSegmentMode().ordinal());
        applyStatusBarStyle();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);

        registerReceiver(batteryReceiver, filter);


        this.onPayCallback = new SimpleCallback() {

            public void onDismiss(BasePopupView popupView) {
                if (segmentDialog != null) {
                    segmentDialog.reset();
                }
                isSubscribeLoading = false;
            }


            public void onShow(BasePopupView popupView) {
                isSubscribeLoading = true;
                FullScreenDialog fullScreenDialog = (FullScreenDialog) popupView.getDialog();
                if (fullScreenDialog != null && fullScreenDialog.getWindow() != null) {
                    fullScreenDialog.getWindow().addFlags(Integer.MIN_VALUE);
                    Window window = fullScreenDialog.getWindow();
                    boolean isNight = ReadConfigManager.getInstance().getPageStyle() == BG_NIGHT;
                    int navColor = -14803426;
                    if (!isNight) {
                        navColor = -1;
                    }
                    window.setNavigationBarColor(navColor);
                }
            }
        };
        this.onRechargeCallback = new SimpleCallback() {

            public void onDismiss(BasePopupView baseDialog) {
                if (ReadingActivity.this.segmentDialog != null) {
                    ReadingActivity.this.segmentDialog.reset();
                }
                ReadingActivity.this.isSubscribeLoading = false;
            }


            public void onShow(BasePopupView baseDialog) {
                ReadingActivity.this.isSubscribeLoading = true;
            }
        };
    }

    @Override
    protected void initData() {
        super.initData();
        SpeechEngineGenerator.PrepareEnvironment(getApplicationContext(), getApplication());
        ChapterCacheManager.getInstance().init(this.bookId);
        ReadCacheManager.getInstance().init(this.bookId);
        currentChapter = chapter;

        presenter().loadBookDetail(bookId);
        presenter().loadChapterList(bookId, false);
        presenter().loadUserAccount();
        presenter().loadAdConfig();
        ensureInsertContainer();


        initAdSdk();
        this.chapterList2 = new ArrayList<>();
        this.batch100Chapters = new ArrayList<>();
        this.batch200Chapters = new ArrayList<>();
        this.batchChapters = new ArrayList<>();
        this.allLockedChapters = new ArrayList<>();
        this.subscribeBatches = new ArrayList<>();
        this.paidSubscribedIds = new ArrayList<>();
        this.freeChapterIds = new ArrayList<>();
    }
    public void setBrightness(int brightness) {
        if (brightness != -1) {

            ReadConfigManager.getInstance().saveBrightness(brightness);
        }

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        if (brightness == -1) {
            // 使用系统亮度
            params.screenBrightness = -1f;
        } else {
            params.screenBrightness = brightness / 255.0f;
        }
        window.setAttributes(params);
    }

}
