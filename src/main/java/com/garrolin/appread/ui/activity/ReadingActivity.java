/*
 * Drives the book reading screen. A chapter is shown either as flipped pages, through mPageView
 * and its PageLoader, or in scroll mode as a vertical RecyclerView whose ReadAdapter holds the
 * pages of several neighbouring chapters; adapterAttached tells which of the two is live. Requests
 * go out through the ReadingPresenter, and the answers come back in the ReadingContract.IView
 * callbacks, which update the shared fields chapter, chapterList and the scroll markers
 * currentChapterSort, prevChapterIndex and currentPageIndex. Listen mode binds TtsService and
 * trades numbered Messenger messages with it, feeding one ListenUnit at a time and moving to the
 * next chapter when the service reports the end. Around this sit the subscribe and payment flows,
 * reward and interval ad dialogs, paragraph comments, and read-start, read-end and read-time
 * reports keyed on lastChapterId and chapterStartSent, while initListener relies on the pageLoader
 * and readAdapter that initView creates.
 */
package com.garrolin.appread.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrolin.appread.R;
import com.garrolin.appread.R2;
import com.garrolin.appread.component.ScrollSubscribeView;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.component.reading.PageView;
import com.garrolin.appread.component.seekbar.FontSeekBar;
import com.garrolin.appread.component.seekbar.LightSeekBar;
import com.garrolin.appread.component.seekbar.ParaSeekBar;
import com.garrolin.appread.component.seekbar.StyleSeekBar;
import com.garrolin.appread.component.seekbar.VoiceSeekBar;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.manager.ScreenShotHelper;
import com.garrolin.appread.server.entity.ChapterStart;
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.ReadStart;
import com.garrolin.appread.server.entity.reading.Line;
import com.garrolin.appread.server.entity.reading.PageMode;
import com.garrolin.appread.server.entity.reading.PageStyle;
import com.garrolin.appread.server.entity.reading.SegmentClick;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.appread.server.entity.reading.SegmentNum;
import com.garrolin.appread.server.entity.reading.SubscribeBatch;
import com.garrolin.appread.server.entity.reading.TtsRes;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.service.TtsService;
import com.garrolin.appread.ui.adapter.ReadAdapter;
import com.garrolin.appread.ui.adapter.ReadButtonAdapter;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.dialog.AddShelfAdDialog;
import com.garrolin.appread.ui.dialog.ChapterDialog;
import com.garrolin.appread.ui.dialog.EmotionDialog;
import com.garrolin.appread.ui.dialog.GiftDialog;
import com.garrolin.appread.ui.dialog.PageModeDialog;
import com.garrolin.appread.ui.dialog.ReadOptionsDialog;
import com.garrolin.appread.ui.dialog.ReadingAdDialog;
import com.garrolin.appread.ui.dialog.SegmentDialog;
import com.garrolin.appread.ui.dialog.SegmentModeDialog;
import com.garrolin.appread.ui.dialog.ShareNovelDialog;
import com.garrolin.appread.ui.dialog.SubscribeDialog;
import com.garrolin.appread.ui.dialog.TimingDialog;
import com.garrolin.appread.ui.dialog.VoiceDialog;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libbase.base.application.BaseApplication;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;
import com.garrolin.libbase.server.ServerConfig;
import com.garrolin.libbase.widget.recycler.MyRecyclerView;
import com.garrolin.libservice.component.wife.LuckyFloating;
import com.garrolin.libservice.helper.manager.AdManager;
import com.garrolin.libservice.helper.manager.BrightnessManager;
import com.garrolin.libservice.helper.manager.ChapterCacheManager;
import com.garrolin.libservice.helper.manager.DownloadManager;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.garrolin.libservice.helper.manager.NetworkManager;
import com.garrolin.libservice.helper.manager.ReadCacheManager;
import com.garrolin.libservice.helper.manager.ReadRecordManager;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.helper.manager.WxPayManager;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.UploadItem;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.community.Comment;
import com.garrolin.libservice.server.entity.home.MessageBody;
import com.garrolin.libservice.server.entity.pay.ChargeItem;
import com.garrolin.libservice.server.entity.pay.PayResult;
import com.garrolin.libservice.server.entity.read.AuthorInfo;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.read.NovelDraw;
import com.garrolin.libservice.server.entity.read.ReadRecord;
import com.garrolin.libservice.server.entity.user.Payment;
import com.garrolin.libservice.server.entity.user.UserAccount;
import com.garrolin.libservice.server.event.SyncHistoryEvent;
import com.garrolin.libservice.ui.dialog.CommentDialog;
import com.garrolin.libservice.ui.dialog.CommonDialog;
import com.garrolin.libservice.ui.dialog.DownloadDialog;
import com.garrolin.libservice.ui.dialog.ReportDialog;
import com.garrolin.libservice.util.file.FileHelper;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.FullScreenDialog;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.orhanobut.hawk.Hawk;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import account.LoginManager2;
import analytics.ReadAnalytics;
import bus.EventBusHelper;
import common.ReadSyncHelper;
import common.SettingManager;
import config.PathConfig;
import dateutil.DateFormatUtil;
import event.EventMessage;
import popup.DialogHelper;
import util.BarUtil;

import static com.garrolin.appread.server.entity.reading.PageStyle.BG_GREEN;
import static com.garrolin.appread.server.entity.reading.PageStyle.BG_NIGHT;
import static com.garrolin.appread.server.entity.reading.PageStyle.BG_WHITE;
import static com.garrolin.appread.server.entity.reading.PageStyle.BG_YELLOW;

/**
 * This is the reader screen routed at /read/read. ARouter injects the chapter extra into the
 * public field before use.
 * Reading screen, opened through the ARouter path "/read/read"; other modules reach it by that
 * path string, so renaming the path breaks every caller that navigates here.
 */
@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter> implements ReadingContract.IView {

    /**
     * Download key of the base speech package: checkTtsPackage asks for it to be downloaded before
     * any single voice package, and TtsDownloadListener fetches the chosen voice only after this
     * one finishes.
     */
    public static final String TTS_PACKAGE_URL = "tts/aispeech_tts_zh-cn.zip";

    /**
     * Sentinel that findPageIndex returns when no adapter page belongs to the asked chapter, and
     * the starting value of cachedPageIndex.
     */
    public static final int NONE = -1;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * Pay type passed first to subscribeChapter and createOrder; the bare literal "2" used by the
     * scroll subscribe listeners carries the same value.
     */
    public static final String PAY_TYPE_CHAPTER = "2";
    public static final String PAY_TYPE_BOOK = "3";

    private static final int LOGIN_REQUEST_CODE = 0x1B;

    /**
     * Last subscribe dialog built by showSubscribeDialog; onDiscount pushes a fresh account into
     * it while it is showing.
     */
    private SubscribeDialog subscribeDialog;

    public static final int DEFAULT_COUNTDOWN_MINUTES = 12;
    public static final int MAX_COUNTDOWN_MINUTES = 40;

    /**
     * Paragraph-spacing slider with range 0..99, read back in buckets of twenty as spacing levels
     * 0..4.
     */
    @BindView(6463)
    ParaSeekBar pbPara;

    /**
     * Wraps listenHandler; it travels as replyTo in the first message after binding, which is how
     * the service gets a way to message this activity.
     */
    private Messenger replyMessenger;

    /**
     * Passed on to the presenter's loadNextChapter overload when scrollNext finds the next chapter
     * already in the list.
     */
    @Autowired(name = "isLocal")
    boolean isLocal;

    /**
     * Index order matches the four button drawables built in initView, so a tapped colour button
     * position picks the style at the same index here.
     */
    public final PageStyle[] pageStyles = {
            PageStyle.BG_WHITE,
            PageStyle.BG_YELLOW,
            PageStyle.BG_GREEN,
            PageStyle.BG_NIGHT
    };

    /**
     * Set in onServiceConnected and nulled in onServiceDisconnected; every send goes through a
     * try/catch, so sending while it is null fails silently instead of crashing.
     */
    private Messenger serviceMessenger;

    /**
     * Shows the MessageBody carried by event code 54.
     */
    @BindView(7033)
    LuckyFloating viewFloating;

    /**
     * Kept so EnableDownloadTask can refresh the catalog dialog while it is open.
     */
    ChapterDialog chapterDialog;

    /**
     * Member flag of the book, taken from detail.isMember(); it goes to the subscribe view, the
     * adapter and every read-end report.
     */
    boolean autoPay = false;
    /**
     * Book discount from onDetailSucc, handed to ScrollSubscribeView; 1.0 until the detail
     * arrives.
     */
    private Double discount = 1.0;
    /**
     * Created by mPageView.initPageLoader in initView and set to null in onDestroy; most callers
     * check it for null first.
     */
    PageLoader pageLoader;
    /**
     * Null until onDiscount delivers the account; while null, a batch tap on the subscribe view
     * reloads content instead of opening the subscribe dialog.
     */
    private UserAccount userAccount;
    /**
     * Colour resource id taken from the page style's tool colour; it colours the system bars and
     * the window background.
     */
    private int defaultNavColor = 0;
    /**
     * Book id injected by ARouter; it is part of every presenter request and of the chapter cache
     * paths, and onScrolled parses it as an int for read records.
     */
    @Autowired(name = "bookId")
    String bookId;
    /**
     * The chapter being read. It starts as the injected value and is replaced on every chapter
     * change; initView reads it without a null check.
     */
    @Autowired(name = "chapter")
    Chapter chapter;
    /**
     * Paragraph index to open on arrival: when non-zero, onSegments opens the comments of the
     * matching paragraph once and then resets it to 0.
     */
    @Autowired(name = "commentIndex")
    int commentIndex;
    @Autowired(name = "bookName")
    String bookName;
    /**
     * When true, exitReader opens the book detail page first and finishes only after that
     * navigation arrives.
     */
    @Autowired(name = "fromWelcome")
    boolean fromWelcome;
    @Autowired(name = "price")
    String price;
    /**
     * Holds only the injected chapter until onDirectory replaces it with the full directory;
     * several places index it by chapter sort number, so sort n is expected at position n.
     */
    List<Chapter> chapterList = new ArrayList<>();
    /**
     * Recharge options filled by onChargeList and passed to each new SubscribeDialog.
     */
    private List<ChargeItem> chargeItems = new ArrayList<>();
    /**
     * Takes the previous value of chapter at each chapter change, so read-end reports and
     * analytics describe the chapter being left.
     */
    private Chapter currentChapter;
    private Chapter lastChapter;
    /**
     * TTS units of the current chapter, indexed by a line's commentIndex when the reader position
     * is matched to a unit.
     */
    private List<ListenUnit> listenUnits = new ArrayList<>();
    /**
     * Cursor through listenUnits. notifyListenChapterChange nulls it, which makes the service's
     * code 87 reply do nothing until onListenUnits installs a new one.
     */
    private Iterator<ListenUnit> listenIterator;
    private ListenUnit currentListenUnit;

    /**
     * Distance one volume-key press scrolls in scroll mode; applyWindowInsets computes it.
     */
    private int pageHeight;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private int navBarHeight;
    private int chapterIndex;
    private int pageIndex;
    private int pageCount;
    private int readProgress;
    /**
     * Finger-down position kept by handleTouch to decide whether later moves pass the touch slop.
     */
    int touchStartX = 0;
    int touchStartY = 0;

    /**
     * Locked chapters from the current one on, rebuilt on each showSubscribeDialog call; these
     * subscribe lists are allocated in initData.
     */
    private List<Chapter> batchChapters;
    private List<Chapter> freeChapters;
    private List<Chapter> paidChapters;
    private List<Chapter> selectedChapters;
    private List<String> voiceNames;
    private List<String> emotionNames;
    private List<SubscribeBatch> subscribeBatches;

    /**
     * In scroll mode, holds the pages of every chapter loaded so far in sort order; scrollNext
     * appends to it and scrollPre prepends.
     */
    private ReadAdapter readAdapter;
    /**
     * First visible page of the scroll list, updated whenever the first visible position changes.
     */
    private TxtPage currentPage;
    private ReadStart readStart;

    /**
     * -1 is the same value as NONE.
     * -1 matches no adapter position, so the first scroll event always refreshes the current page.
     */
    private int cachedPageIndex = NONE;

    private boolean isTouchMoved = false;
    /**
     * Start time for the chapter-duration value sent with trackChapterEnd; reset whenever a read
     * start is reported.
     */
    private long chapterStartTime;
    private long listenStartTime;

    /**
     * Message code by which the Alipay result reaches payHandler.
     */
    private static final int MSG_PAY = 1;
    private ReadRecord readRecord;

    /**
     * Middle third of the screen, built on the first tap; only taps inside it toggle the menus.
     */
    private RectF centerRect = null;
    /**
     * Recreated by each reward or recommend tap; event code 35 refreshes it while it is showing.
     */
    private GiftDialog giftDialog;
    /**
     * Last dialog built by createSegmentDialog; the presenter callbacks write comments, likes and
     * counts into it.
     */
    private SegmentDialog segmentDialog;
    private CommentDialog commentDialog;
    /**
     * One progress dialog shared by chapter downloads and voice downloads; a new one replaces it
     * whenever the old one is not showing.
     */
    DownloadDialog downloadDialog;
    private ScreenShotHelper screenShotHelper;
    private SimpleCallback dialogCallback;
    private SimpleCallback optionsCallback;
    private Disposable countdownDisposable;
    private TTRewardVideoAd ttRewardVideoAd;
    private AdShowResult chapterAdResult;
    private AdShowResult rewardAdResult;
    /**
     * Injected if the caller passes it and replaced by onDetailSucc; download, share and subscribe
     * actions fetch it and return while it is null.
     */
    @Autowired(name = "detail")
    NovelDetail detail;
    @BindView(6105)
    ImageView ivBack;
    @BindView(6208)
    ImageView ivRecommend;
    @BindView(6209)
    ImageView ivRecycler;
    @BindView(6211)
    ImageView ivReward;
    @BindView(6836)
    TextView tvFollow;
    /**
     * Its visibility is the single flag for whether the top and bottom menus are shown.
     */
    @BindView(6586)
    RelativeLayout rlTop;
    @BindView(6289)
    LinearLayout llEmotion;
    @BindView(6802)
    TextView tvChapter;
    @BindView(6116)
    ImageView ivChapterPre;
    @BindView(6113)
    ImageView ivChapterNext;
    @BindView(6456)
    StyleSeekBar pbChapter;
    @BindView(6454)
    FontSeekBar pbFont;
    @BindView(6278)
    LinearLayout llChapter;
    @BindView(6110)
    ImageView ivCatalog;
    @BindView(6799)
    TextView tvCatalog;
    @BindView(6172)
    ImageView ivListen;
    @BindView(6990)
    TextView tvVoice;
    @BindView(6132)
    ImageView ivDownload;
    @BindView(6191)
    ImageView ivOption;
    /**
     * Bottom menu; the progress, brightness and settings sub-panels open inside it through
     * updateBottomPanel.
     */
    @BindView(6276)
    LinearLayout llBottom;
    @BindView(6532)
    RelativeLayout rlBg;
    @BindView(6574)
    RelativeLayout rlRight;
    @BindView(6572)
    RelativeLayout rlRecycler;
    @BindView(6459)
    LightSeekBar pbLight;
    @BindView(6165)
    ImageView ivLight;
    @BindView(6600)
    MyRecyclerView rvColors;
    @BindView(6215)
    ImageView ivSegmentSelect;
    @BindView(6949)
    TextView tvSegmentSelect;
    @BindView(6948)
    TextView tvSegment;
    @BindView(6311)
    LinearLayout llSegment;
    @BindView(6239)
    ImageView ivVoiceSelect;
    @BindView(6993)
    TextView tvVoiceSelect;
    @BindView(6324)
    LinearLayout llVoice;
    @BindView(6184)
    ImageView ivMoreSelect;
    @BindView(6879)
    TextView tvMore;
    @BindView(6314)
    LinearLayout llMore;
    @BindView(6101)
    ImageView ivAutoNext;
    @BindView(6788)
    TextView tvAutoNext;
    @BindView(6098)
    ImageView ivAutoNew;
    @BindView(6785)
    TextView tvAutoNew;
    @BindView(6192)
    ImageView ivPageSelect;
    @BindView(6897)
    TextView tvPageSelect;
    @BindView(6894)
    TextView tvPage;
    @BindView(6301)
    LinearLayout llPage;
    @BindView(6135)
    ImageView ivEmotionSelect;
    @BindView(6825)
    TextView tvEmotionSelect;
    @BindView(6824)
    TextView tvEmotion;
    /**
     * Chapter-title and clock strip shown above the scroll list; applyWindowInsets sets its
     * height.
     */
    @BindView(6576)
    RelativeLayout rlScroll;
    @BindView(6577)
    LinearLayout rlScrollContent;
    @BindView(6940)
    TextView tvScrollChapter;
    @BindView(6943)
    TextView tvScrollTime;
    @BindView(6910)
    TextView tvProgress;
    @BindView(6217)
    ImageView ivSetting;
    @BindView(6951)
    TextView tvSetting;
    @BindView(6312)
    LinearLayout llSetting;
    @BindView(6857)
    TextView tvLight;
    @BindView(6297)
    LinearLayout llLight;
    @BindView(6202)
    ImageView ivProgress;
    /**
     * Listen control panel; toggleListenPanel slides it in and out.
     */
    @BindView(6299)
    LinearLayout llListen;
    @BindView(6462)
    VoiceSeekBar pbListen;
    @BindView(6174)
    ImageView ivListenCount;
    @BindView(6285)
    RelativeLayout llCount;
    @BindView(6173)
    ImageView ivListenClose;
    @BindView(6866)
    TextView tvListenClose;
    @BindView(6175)
    ImageView ivListenLast;
    @BindView(6177)
    ImageView ivListenPlay;
    @BindView(6176)
    ImageView ivListenNext;
    /**
     * Paginated reader that owns the PageLoader and draws the current page.
     */
    @BindView(6339)
    PageView mPageView;
    /**
     * Vertical list of pages used in scroll mode; its scroll listener in initListener loads
     * neighbouring chapters.
     */
    @BindView(6598)
    MyRecyclerView rvList;
    /**
     * Sleep-timer label, switched between the on and off texts by startCountdown and
     * exitListenMode.
     */
    @BindView(6817)
    TextView tvCount;
    @BindView(6980)
    TextView tvTip;
    @BindView(6567)
    RelativeLayout rlPlat;
    /**
     * Host for the subscribe view of a locked chapter; emptied whenever an unlocked chapter is
     * shown.
     */
    @BindView(6319)
    LinearLayout llSubscribe;
    /**
     * Rest-reminder panel; onBannerAdResult shows it and hideRestRunnable hides it five seconds
     * later.
     */
    @BindView(6308)
    LinearLayout llRest;
    @BindView(6309)
    LinearLayout llRestContent;
    @BindView(6931)
    TextView tvRestTitle;
    @BindView(6929)
    TextView tvRestAd;
    @BindView(6930)
    TextView tvRestDesc;
    /**
     * Injected shelf state, overwritten by the detail and set true by shelf, subscribe and
     * purchase callbacks; while true the add-to-shelf button stays hidden.
     */
    @Autowired(name = "onShelf")
    boolean onShelf;
    /**
     * Built once by showSubscribeView and refreshed afterwards; onStyleSelected builds a new one
     * for a locked chapter.
     */
    private ScrollSubscribeView scrollSubscribeView;
    private AdConfig backAdConfig;
    /**
     * Rest-reminder ad config; its banner time in minutes drives scheduleAdTimer, and the timer is
     * restarted from it in onResume.
     */
    private AdConfig bannerAdConfig;
    /**
     * Config used when a paid chapter follows a free one; onNextChapter requests the ad with it,
     * and onLastFree's dialog shows it.
     */
    private AdConfig lastFreeAdConfig;
    private AdConfig listenAdConfig;
    /**
     * Read chapter id from onChapterStart. While non-empty, a read-end report is still owed for
     * the chapter being left; it is cleared right after that report.
     */
    private String lastChapterId;
    private String currentChapterId;
    private String voiceName;
    private String chapterTitle;
    /**
     * Last download progress text shown, shared by both download listeners so the UI is updated
     * only when the percentage text changes.
     */
    String lastProgressText;
    /**
     * Reset when a chapter change brings a different chapter id.
     */
    private long chapterChangeTime;
    private Animation bottomAnimation;
    private Animation slideOutAnim;
    private Animation topShowAnim;
    private Animation topHideAnim;
    private Animation bottomShowAnim;
    private Animation bottomHideAnim;
    /**
     * Set true by onAutoSubscribe; while false, the options button first asks the presenter for
     * options instead of opening the dialog.
     */
    private boolean chapterLoading;
    private ReadOptionsDialog readOptionsDialog;
    private Animation shelfHideAnimation;
    /**
     * Turned on by onCategoryFinish; until then the catalog button opens no dialog.
     */
    private boolean chapterDialogEnabled;
    private boolean chapterHideEnabled = true;
    /**
     * False while the add-to-shelf dialog is open; showAd and onLastFree also refuse to open their
     * dialogs while it is false.
     */
    private boolean canShowShelfAd = true;
    /**
     * False from show to dismiss of the interval ad dialog, blocking the shelf-side and last-free
     * ad dialogs meanwhile.
     */
    private boolean intervalAdDialogClosed = true;
    /**
     * Sort number of the paginated-mode chapter; onChapterChange updates it and onDirectory uses
     * it to place the progress bar.
     */
    private int chapterSortNum;
    private int nextChapterSort;
    @BindView(6955)
    TextView tvShelf;
    /**
     * Guards against opening a second comment input while one is up; reset when the input popup is
     * dismissed.
     */
    private boolean commentDialogOpen = false;
    private boolean menuShowing;
    private boolean settingShowing;
    private boolean isNightMode;
    private boolean isAutoReading;
    private boolean isAdShowing;
    private boolean isBatchSubscribe;
    private boolean isCommentLoaded;
    boolean isRewardVerified;
    boolean isFirstLoad;
    boolean isShelfChanged;
    // 听书模式
    private boolean listenPaused = false;
    private boolean isDestroyed = false;

    /**
     * Registered in initView and unregistered in onDestroy. The battery level and the minute tick
     * feed the page footer drawn by pageLoader and the clock in the scroll header.
     */
    private BroadcastReceiver batteryTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
                // A missing level extra reads as 0.
                int level = intent.getIntExtra("level", 0);
                pageLoader.updateBattery(level);
            } else if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
                pageLoader.updateTime();
                // Minute-precision clock text, for example 21:05, refreshed on each time tick.
                String time = DateFormatUtil.format(System.currentTimeMillis(), "HH:mm");
                tvScrollTime.setText(time);
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so the pay result posted from
     * the Alipay worker thread is handled on the UI thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Only the result status "9000" counts as success; the current chapter is then
                    // loaded again so purchased content replaces the locked view.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        ToastUtils.showShort("支付成功！");
                        getPresenter().loadChapterContent(bookId, 0, false, chapter, false);
                    } else {
                        ToastUtils.showShort("支付失败，请重试!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Messages sent back by the listening service
    private Handler listenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On code 87 the next unit is spoken; once the iterator is used up the page is
                // only redrawn. A null iterator, set during chapter changes, ignores the reply.
                case 87:
                    if (listenIterator != null) {
                        if (!listenIterator.hasNext()) {
                            mPageView.refreshPage();
                        } else {
                            // Read before the field is reassigned, so the page of the unit just
                            // finished can be compared with the first page of the next one.
                            int lastPageIndex = currentListenUnit.getLastPageIndex();
                            currentListenUnit = listenIterator.next();
                            sendContentToService(currentListenUnit.getContent());
                            scrollToUnit(currentListenUnit);
                            // Redraws only when the next unit starts on another page; with a last
                            // page of 3 and a next first page of 3, no redraw happens.
                            if (lastPageIndex != currentListenUnit.getFirstPageIndex()) {
                                mPageView.refreshPage();
                            }
                        }
                    }
                    break;
                // Code 89 carries the amount played in arg1. While the unit is flagged skip,
                // reaching its stored progress clears the flag and redraws; with progress 40, an
                // arg1 of 35 does nothing and 42 clears it.
                case 89:
                    if (currentListenUnit != null && currentListenUnit.isSkip()) {
                        int played = msg.arg1;
                        int progress = currentListenUnit.getProgress();
                        if (played >= progress) {
                            currentListenUnit.setSkip(false);
                            mPageView.refreshPage();
                            currentListenUnit.findProgress(progress);
                        }
                    }
                    break;
                // Code 98 marks playback as running and replays the current unit from the start,
                // unless it is mid-skip, in which case its position is kept.
                case 98:
                    listenPaused = false;
                    if (currentListenUnit != null) {
                        if (!currentListenUnit.isSkip()) {
                            currentListenUnit.findProgress(0);
                        }
                        playListenUnit(currentListenUnit);
                    }
                    break;
                case 101:
                    onListenFinished();
                    break;
                // Code 132 pauses by clicking the play button, which flips listenPaused and sends
                // the pause message; offline, onClick's network check drops that click.
                case 132:
                    if (!listenPaused) {
                        ivListenPlay.performClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Connection used for TtsService; ttsServiceBound records whether bindService succeeded, so
     * unbinding happens at most once.
     */
    ServiceConnection listenConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceMessenger = new Messenger(iBinder);
            // 然后创建一个Messenger用于接收服务返回的消息
            replyMessenger = new Messenger(listenHandler);
            // 先发送一条空消息建立通信
            Message message = Message.obtain();
            // The first message carries nothing but replyTo, so the service learns where to send
            // its replies before any content arrives.
            message.replyTo = replyMessenger;
            try {
                serviceMessenger.send(message);
            } catch (Exception ignored) {
            }
            // Without a cached TTS resource list the presenter is asked for one, and onVoiceTts
            // later resumes the package check; otherwise the check runs at once with the saved
            // voice.
            if (ReadConfigManager.getInstance().getTtsResList() == null || ReadConfigManager.getInstance().getTtsResList().isEmpty()) {
                getPresenter().loadTtsResources();
            } else {
                checkTtsPackage(ReadConfigManager.getInstance().getVoiceIndex());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Later sends then hit a null messenger and are swallowed by their try/catch blocks.
            serviceMessenger = null;
        }
    };
    /**
     * Indexed by the saved voice index; only index 0 allows emotion choice, as applyVoiceRole and
     * the emotion button enforce.
     */
    public static final String[] VOICE_ROLE_NAMES = {
            "校园女神", "成熟大叔", "冰清御姐", "快乐男孩",
            "温柔淑女", "沧桑二叔", "邻家姐姐", "开朗青年"
    };
    // 语气
    public static final String[] EMOTION_NAMES = {
            "通用", "绿茶", "傲娇", "娇媚", "故事", "电台"
    };

    public Runnable hidePlatRunnable = () -> hidePlatTip();

    /**
     * Posted for five seconds after the rest panel shows; tapping the panel removes it and hides
     * the panel at once.
     */
    private Runnable hideRestRunnable = new Runnable() {
        @Override
        public void run() {
            llRest.startAnimation(bottomAnimation);
            llRest.setVisibility(View.GONE);
        }
    };

    /**
     * Posted on tvCount by startCountdown(minutes); when it runs, listen mode ends, and closing
     * listening or destroying the activity removes it.
     */
    public Runnable countdownRunnable = () -> onExitListen();

    /**
     * Posted 1.5 s after the chapter slider is released to hide the chapter tip; closing the menus
     * removes it early.
     */
    public Runnable hideChapterTipRunnable = new Runnable() {
        @Override
        public void run() {
            tvChapter.setVisibility(View.GONE);
        }
    };

    /**
     * Applies the chosen voice, then opens the listen panel if it is closed, hiding the reading
     * menu first so both never show together.
     */
    private void openListenPanel(int roleId) {
        applyVoiceRole(roleId);
        if (llListen.getVisibility() == View.GONE) {
            hideBottomIfVisible();
            toggleListenPanel();
        }
    }
    /**
     * One-shot rest-reminder timer; disposed in onPause and in scheduleAdTimer so at most one is
     * pending.
     */
    private Disposable timerDisposable;
    private int notchHeight;
    /**
     * Auto-buy state. When on, turning to a locked chapter in paginated mode asks the presenter to
     * subscribe it at once.
     */
    boolean autoNext;
    private SimpleCallback onRechargeCallback;
    private boolean isSubscribeLoading; // 订阅获取中
    private boolean isCountdownFinished;
    /**
     * Ad result for the subscribe view's reward entry, passed to each new ScrollSubscribeView and
     * to the adapter.
     */
    private AdShowResult adShowResult2;
    private AdConfig endAdConfig;
    boolean ttsServiceBound;
    /**
     * Latest page text from onPageContent; sendReadStat uploads it with the read record.
     */
    private String listenText;

    /**
     * Builds the batch subscribe dialog off the main thread and shows it on success, and only with
     * a loaded book detail.
     */
    final void showSubscribeDialog(Chapter current) {
        // Set from the moment building starts until the dialog or the segment dialog is dismissed,
        // so repeated taps do nothing meanwhile.
        if (isSubscribeLoading) return;
        // The full-book discount and price come from the detail, so a missing detail is fetched
        // and this tap is dropped.
        if (detail == null) {
            getPresenter().getNovelDetail(bookId);
            ToastUtils.showShort("正在获取作品信息");
            return;
        }
        // The flag is raised once the dialog is being built, so repeat taps are ignored until
        // the dialog is dismissed.
        isSubscribeLoading = true;
        // Always created, but shown only when the directory has over 500 chapters; for smaller
        // lists dismissLoading finds it not showing.
        downloadDialog = new DownloadDialog(this, "章节获取中");
        if (chapterList.size() > 500) {
            DialogHelper.show(this, true, false, true, downloadDialog);
        }
        // executeBySingle runs doInBackground on a single worker thread and onSuccess back on the
        // main thread.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<SubscribeDialog>() {
            private void dismissLoading() {
                if (downloadDialog != null && downloadDialog.isShow()) {
                    downloadDialog.dismiss();
                }
            }

            @Override
            public SubscribeDialog doInBackground() throws Throwable {
                // These lists are fields reused across calls, so they are emptied before being
                // rebuilt from chapterList.
                paidSubscribedIds.clear();
                freeChapterIds.clear();
                chapterList2.clear();
                batch100Chapters.clear();
                batch200Chapters.clear();
                batchChapters.clear();
                allLockedChapters.clear();
                // 计算批量购买数据
                int count = 0;
                for (int i = 0; i < chapterList.size(); i++) {
                    Chapter chapter = chapterList.get(i);
                    // Only locked chapters whose sort number is at or after the current chapter's
                    // enter the batches; count numbers them in list order.
                    if (chapter.isLock()) {
                        if (ReadingActivity.this.chapter != null && chapter.getSortNum() >= ReadingActivity.this.chapter.getSortNum()) {
                            batchChapters.add(chapterList.get(i));
                            // With 250 such chapters, the first batch takes 20 (count 0..19), the
                            // next 100, then 200, and batchChapters all 250.
                            if (count <= 19) {
                                chapterList2.add(chapterList.get(i));
                            }
                            if (count <= 99) {
                                batch100Chapters.add(chapterList.get(i));
                            }
                            if (count <= 199) {
                                batch200Chapters.add(chapterList.get(i));
                            }
                            count += 1;
                        }
                        // Every locked chapter enters the full-book list, including those before
                        // the current chapter.
                        allLockedChapters.add(chapterList.get(i));
                    }
                    // Download ids cover chapters not on disk: paid ones only when already
                    // subscribed, free ones always.
                    if (!FileHelper.isChapterDownloaded(chapter, bookId)) {
                        if (chapter.isPay()) {
                            if (chapter.isSubscribe()) {
                                paidSubscribedIds.add(String.valueOf(chapterList.get(i).getChapterId()));
                            }
                        } else {
                            freeChapterIds.add(String.valueOf(chapterList.get(i).getChapterId()));
                        }
                    }
                }
                // Batch indexes 0..3 use the user's discount, index 4 is the full book with the
                // book's full discount and flag true, and index 5 carries a null list.
                subscribeBatches.clear();
                subscribeBatches.add(new SubscribeBatch(chapterList2, 0, userAccount.getDiscountDouble(), false));
                subscribeBatches.add(new SubscribeBatch(batch100Chapters, 1, userAccount.getDiscountDouble(), false));
                subscribeBatches.add(new SubscribeBatch(batch200Chapters, 2, userAccount.getDiscountDouble(), false));
                subscribeBatches.add(new SubscribeBatch(batchChapters, 3, userAccount.getDiscountDouble(), false));
                subscribeBatches.add(new SubscribeBatch(allLockedChapters, 4, detail.getFullDiscount(), true));
                subscribeBatches.add(new SubscribeBatch(null, 5));
                return new SubscribeDialog(ReadingActivity.this, current, userAccount, chapterList, bookId, chargeItems,
                        true, true, detail.getDiscount(), detail.getFullDiscount(), subscribeBatches, paidSubscribedIds,
                        freeChapterIds, batchChapters.isEmpty() ? "" : batchChapters.get(0).getChapterName(), new SubscribeDialog.OnSubscribeListener() {
                    @Override
                    public void onBatch(Chapter start, int batch, String chapterIds, boolean full) {
                        // For batches larger than 300 chapters a download progress dialog is shown
                        // while the purchase runs.
                        if (batch > 300) {
                            downloadDialog = new DownloadDialog(ReadingActivity.this, "章节下载中");
                            DialogHelper.show(ReadingActivity.this, true, false, true, downloadDialog);
                        }
                        // A partial batch is bought from its start chapter with the batch size,
                        // while the full-book option sends its chapter id string to
                        // subscribeFullBook.
                        if (!full) {
                            getPresenter().subscribeChapter(PAY_TYPE_CHAPTER, "1", bookId, String.valueOf(start.getChapterId()), batch, start, false);
                        } else {
                            getPresenter().subscribeFullBook(bookId, chapterIds);
                        }
                    }

                    @Override
                    public void onCharge(ChargeItem item, String chapterId, boolean isWx) {
                        // Teen mode blocks recharge before any order is created.
                        if (LoginManager.getInstance().isTeenMode()) {
                            ToastUtils.showShort("青少年模式下无法操作");
                            return;
                        }
                        getPresenter().createOrder(item.getGearId(), PAY_TYPE_CHAPTER, bookId, chapterId, isWx);
                    }

                    @Override
                    public void onDownloadAll(String ids, boolean isFree) {
                        // A new progress dialog replaces the old one only when the old one exists
                        // and is hidden.
                        if (downloadDialog != null && !downloadDialog.isShow()) {
                            downloadDialog = new DownloadDialog(ReadingActivity.this, "章节下载中");
                            DialogHelper.show(ReadingActivity.this, true, false, true, downloadDialog);
                        }
                        getPresenter().downloadChapters(ids, bookId, isFree);
                    }
                });
            }

            @Override
            public void onSuccess(SubscribeDialog result) {
                subscribeDialog = result;
                DialogHelper.showDialog(ReadingActivity.this, false, subscribeDialog, onRechargeCallback);
                // The loading dialog closes 300 ms after the subscribe dialog is shown.
                ivDownload.postDelayed(() -> dismissLoading(), 300L);
            }
        });
    }

    /**
     * 显示系统栏并设置导航栏颜色
     */
    private void applyImmersionBar() {
        // Shows both system bars; the navigation bar takes the page tool colour by day and black
        // in night mode.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR)
                .navigationBarColor(!ReadConfigManager.getInstance().isNight()
                        ? defaultNavColor
                        : R.color.black)
                .init();
    }

    /**
     * Receives the countdown values 10 down to 0, one per second; the value 1 arrives about nine
     * seconds in, and from then on promptAddShelf may intercept the back action.
     */
    private void onCountdownTick(Long aLong) throws Throwable {
        if (aLong == 1) {
            isCountdownFinished = true;
        }
    }

    private void onSegmentClick(SegmentClick segmentClick) {
        showSegmentComment(segmentClick.getSegmentId(), segmentClick.getCommentId(), segmentClick.getCommentNum(), segmentClick.getSegment(), segmentClick.getChapterId());
    }

    /**
     * 显示或隐藏听书区域
     */
    private void toggleListenPanel() {
        // loadAnimations ensures the slide animations exist before use. Closing the panel hides
        // the system bars again; opening it shows them.
        loadAnimations();
        if (llListen.getVisibility() == View.VISIBLE) {
            llListen.startAnimation(bottomHideAnim);
            llListen.setVisibility(View.GONE);
            hideSystemBars();
        } else {
            // The hint stays visible while the stored tip count is at most 3.
            tvTip.setVisibility(ReadConfigManager.getInstance().getTipShowCount() <= 3 ? View.VISIBLE : View.GONE);
            llListen.setVisibility(View.VISIBLE);
            llListen.startAnimation(bottomShowAnim);
            ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR)
                    .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                    .navigationBarColor(defaultNavColor)
                    .init();

        }
    }

    /**
     * 触摸事件
     */
    private boolean handleTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                touchStartY = y;
                isTouchMoved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // 计算滑动阈值
                int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

                // 只有滑动距离超过阈值才认为是滑动
                if (!isTouchMoved) {
                    // Once a drag is detected, the flag stays true until the next ACTION_DOWN.
                    isTouchMoved = Math.abs(touchStartX - event.getX()) > touchSlop ||
                            Math.abs(touchStartY - event.getY()) > touchSlop;
                }

                if (isTouchMoved && rlTop.getVisibility() == View.VISIBLE) {
                    // 滑动时如果顶部菜单显示，则隐藏菜单
                    toggleTopBottomBars(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isTouchMoved) {
                    // 计算屏幕中间区域
                    if (centerRect == null) {
                        // On a 1080 x 2340 screen the box is 360..720 by 780..1560; integer
                        // division truncates each third before it is doubled.
                        centerRect = new RectF(screenWidth / 3, screenHeight / 3, screenWidth / 3 * 2, screenHeight / 3 * 2);
                    }
                    // 检查点击是否在中间区域
                    if (centerRect.contains(x, y)) {
                        // Only a tap with no drag, landing in the middle third, toggles the menus.
                        toggleTopBottomBars(true);
                    }
                    return false;
                }
                break;
        }

        return false;

    }

    /**
     * 切换顶部和底部菜单的显示状态
     */
    private void toggleTopBottomBars(boolean isHide) {
        // The top bar's visibility alone decides the direction; isHide only controls whether the
        // system bars are hidden again when closing.
        loadAnimations();
        if (rlTop.getVisibility() == View.VISIBLE) {
            rlTop.startAnimation(topHideAnim);
            llBottom.startAnimation(bottomHideAnim);
            rlTop.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            // Sub-panels are collapsed so the next opening of the menu starts with none expanded.
            updateBottomPanel(0);
            if (isHide) {
                hideSystemBars();
            }
            // The add-to-shelf button is animated only when the book is not on the shelf, since
            // otherwise it is already hidden.
            if (!onShelf) {
                tvShelf.startAnimation(shelfHideAnimation);
                tvShelf.setVisibility(View.GONE);
            }
            // A pending hide of the chapter tip is removed because the tip is hidden right away.
            tvChapter.removeCallbacks(hideChapterTipRunnable);
            tvChapter.setVisibility(View.GONE);
        } else {
            rlTop.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            if (!onShelf) {
                tvShelf.setVisibility(View.VISIBLE);
                tvShelf.startAnimation(slideOutAnim);
            } else {
                tvShelf.setVisibility(View.GONE);
            }
            rlTop.startAnimation(topShowAnim);
            llBottom.startAnimation(bottomShowAnim);
            // Opening the menus brings back both system bars.
            applyImmersionBar();
        }
    }

    private ReadButtonAdapter buttonAdapter;

    /**
     * Persists the tapped style, restyles the chrome, syncs the setting, repaints the page
     * background and, for a locked chapter, replaces the subscribe view with a freshly built one.
     */
    private void onStyleSelected(BaseQuickAdapter adapter, View view, int position) {
        ReadConfigManager.getInstance().setPageStyle(pageStyles[position]);
        applyPageStyle(pageStyles[position]);
        ReadSyncHelper.getInstance().syncSetting(LoginManager.getInstance().getSetting());
        buttonAdapter.setSelectedIndex(position);
        if (mPageView != null) {
            mPageView.setPageBackground(ReadConfigManager.getInstance().getPageBackground());
        }
        pageLoader.setPageStyle(PageStyle.values()[position]);
        ivLight.setColorFilter(ContextCompat.getColor(this, pageStyles[position].getButtonColor()));
        tvLight.setTextColor(ContextCompat.getColor(this, pageStyles[position].getButtonColor()));
        llSubscribe.removeAllViews();
        if (chapter != null && chapter.isLock()) {
            scrollSubscribeView = new ScrollSubscribeView(this, chapter, userAccount, autoNext, autoPay, 0, discount, adShowResult2, endAdConfig, new ScrollSubscribeListener(this));
            llSubscribe.addView(scrollSubscribeView);
        }
    }

    /**
     * Uploads a read record for the current chapter, using empty strings and "0" when no chapter
     * is set, and the last page text as content.
     */
    private void sendReadStat(String readTime) {
        getPresenter().uploadReadRecord(UserManager.getInstance().getUserId(), bookId, TextUtils.isEmpty(bookName) ? "" : bookName, chapter == null ? "" : String.valueOf(chapter.getChapterId()),
                chapter == null ? "" : String.valueOf(chapter.getChapterName()), !TextUtils.isEmpty(listenText) ? listenText : "", chapter == null ? "0" : String.valueOf(chapter.getIsFee()), chapter == null ? "0" : String.valueOf(chapter.getIsBuy()));
    }

    /**
     * 适配刘海屏高度
     */
    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        // Computes pageHeight as screen height minus 28dp, minus the larger of the notch and
        // status bar heights, minus twice the text size. At a density of 3 with a 2340 px screen,
        // a 90 px status bar and 20sp text: 2340 - 84 - 90 - 120 = 2046 px.
        insets.getDisplayCutout();
        notchHeight = ImmersionBar.getNotchHeight(this);
        pageHeight = screenHeight - SizeUtils.dp2px(28) - Math.max(notchHeight, ImmersionBar.getStatusBarHeight(this)) - SizeUtils.sp2px(ReadConfigManager.getInstance().getTextSize()) * 2;
        ReadConfigManager.getInstance().setNotchHeight(notchHeight);
        ViewGroup.LayoutParams lp = rlScroll.getLayoutParams();
        // The scroll header grows by the notch height so its text sits below the cutout; with no
        // notch it is 28dp high.
        if (notchHeight > 0) {
            lp.height = notchHeight + SizeUtils.dp2px(28);
        } else {
            lp.height = SizeUtils.dp2px(28);
        }
        rlScroll.setLayoutParams(lp);
        // Insets are returned unchanged so the views below still receive them.
        return insets;
    }

    /**
     * Paid and free ids are downloaded by separate calls with the free flag set to match; when
     * both are empty, a toast says everything is downloaded.
     */
    private void downloadSelected(String ids, String freeIds) {
        if (TextUtils.isEmpty(ids) && TextUtils.isEmpty(freeIds)) {
            ToastUtils.showLong("已下载");
            return;
        }
        if (!TextUtils.isEmpty(ids)) {
            getPresenter().downloadChapters(ids, bookId, false);
        }
        if (!TextUtils.isEmpty(freeIds)) {
            getPresenter().downloadChapters(freeIds, bookId, true);
        }
    }

    /**
     * Receives the position picked in SegmentModeDialog, applies it through applySegmentMode and
     * repaints the current page.
     */
    private void applyTextSize(int size) {
        applySegmentMode(size);
        if (pageLoader != null) {
            pageLoader.refreshPage();
        }
    }

    /**
     * Replaces any pending stop with one after the given minutes; 30 minutes posts
     * countdownRunnable 1,800,000 ms ahead.
     */
    private void startCountdown(int minutes) {
        tvCount.setText("定时·开启");
        tvCount.removeCallbacks(countdownRunnable);
        tvCount.postDelayed(countdownRunnable, minutes * 60 * 1000L);
    }

    /**
     * Updates the emotion label from the saved emotion index and sends stop code 130 to the
     * service.
     */
    private void refreshEmotion(String name) {
        tvEmotion.setText(EMOTION_NAMES[ReadConfigManager.getInstance().getEmotionIndex()] + "");
        sendStopMessage();
    }

    private boolean isChapterDirty;
    private Animation bottomInAnim;
    private AdShowResult adShowResult;
    private boolean adShown = false;
    private boolean chapterListLoaded;
    private int savedIndex;
    private List<String> freeChapterIds;
    private List<Chapter> chapterList2;

    /**
     * Runs on the worker thread started in onCreate. payV2 blocks until the Alipay flow ends, and
     * its result map is handed to payHandler for the UI-thread reaction.
     */
    private void startAlipayPay(Payment payment) {
        PayTask task = new PayTask(ReadingActivity.this);
        Map<String, String> result = task.payV2(payment.getOrderInfo(), true);
        Message msg = new Message();
        msg.what = MSG_PAY;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShow()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Disables the download button, then EnableDownloadTask turns it back on only if some chapter
     * is still missing on disk. The progress dialog closes 300 ms later in any case.
     */
    private void downloadChapters() {
        if (chapterList != null && !chapterList.isEmpty()) {
            ivDownload.setAlpha(0.4f);
            ivDownload.setEnabled(false);
            ThreadUtils.executeBySingle(new EnableDownloadTask(this));
        }
        ivDownload.postDelayed(this::dismissDownloadDialog, 300);
    }

    private void submitChapterFeedback(int reason) {
        if (chapter != null) {
            getPresenter().reportChapter(chapter.getChapterId(), reason);
        }
    }

    /**
     * Routes the options dialog's actions: poster, circle, paragraph comments toggle, auto-new,
     * auto-buy, share, refresh, download and report.
     */
    private void onActionClick(int id) {
        if (id == R.id.iv_poster) {
            ARouter.getInstance().build("/read/novel")
                    .withString("novel_id", bookId)
                    .withString("page_from", "阅读器")
                    .withString("title_from", "阅读器阅读详情")
                    .navigation();
        } else if (id == R.id.tv_comment) {
            ARouter.getInstance().build("/community/tag/circle")
                    .withString("novel_id", bookId)
                    .withBoolean("is_post", true)
                    .navigation();
        } else if (id == R.id.tv_segment) {
            // With paragraph comments showing, a confirmation turns them off; with them hidden
            // they are switched on at paragraph end and loaded for the current chapter at once.
            if (ReadConfigManager.getInstance().getSegmentMode() != SegmentMode.HIDE) {
                DialogHelper.showConfirmPopup(this, "是否关闭次元说", "", "取消", "关闭",
                        ReadConfigManager.getInstance().isNight(), new SegmentHideListener(this));
            } else {
                ReadConfigManager.getInstance().setSegmentMode(SegmentMode.END);
                if (pageLoader != null) {
                    pageLoader.refreshChapter();
                }
                if (chapter != null) {
                    getPresenter().loadSegments(bookId, chapter.getChapterId());
                }
                tvSegment.setText("段尾");
            }
        } else if (id == R.id.tv_auto_new) {
            // Sends the inverted auto-new value as "0" or "1", together with the new boolean.
            getPresenter().setAutoNew(bookId, autoNew ? "0" : "1", !autoNew);
        } else if (id == R.id.tv_auto_next) {
            getPresenter().setAutoNext("1", bookId, autoNext ? "0" : "1", !autoNext, true, chapter);
            ReadAnalytics.trackAutoBuy(bookId, bookName, autoNext ? "0" : "1");
        } else if (id == R.id.tv_share) {
            // Sharing needs the detail, so a missing one is requested and this tap is dropped.
            if (detail == null) {
                getPresenter().getNovelDetail(bookId);
                return;
            }
            DialogHelper.show(this, new ShareNovelDialog(this, detail, this, true,
                    new EmptyBottomDialogListener(this)));
        } else if (id == R.id.tv_refresh) {
            if (chapter != null) {
                // The chapter's cached files are removed first so the reload has no local copy to
                // fall back on.
                deleteChapterCache(chapter);
                if (pageLoader != null) {
                    pageLoader.reloadChapter(chapter.getSortNum(), false, true);
                }
            }
        } else if (id == R.id.tv_download) {
            // 需要先获取章节列表，再获取作品详情 才能下载
            if (chapterList.isEmpty() || !chapterListLoaded) {
                ToastUtils.showShort("正在获取章节列表");
                getPresenter().getChapters(bookId, false, true, null, 0, false);
                return;
            }
            if (detail == null) {
                ToastUtils.showShort("正在获取作品详情");
                getPresenter().getNovelDetail(bookId);
                return;
            }
            if (detail.isLimitFree()) {
                ToastUtils.showShort("限免书籍暂不支持下载");
                return;
            }
            if (detail.isMember() && UserManager.getInstance().isVip()) {
                ToastUtils.showShort("畅读书籍暂不支持下载");
                return;
            }
            getPresenter().getDownloadChapters(bookId, 1, true, chapter, true);
        } else if (id == R.id.tv_report) {
            DialogHelper.show(this, new ReportDialog(this, type -> submitChapterFeedback(type)));
        }
    }

    /**
     * Listening works only on paginated pages, so scroll mode is turned off here and
     * isChapterDirty is set, letting exitListenMode switch scroll mode back on.
     */
    private void applyVoiceRole(int index) {
        if (downloadDialog != null && downloadDialog.isShow()) {
            downloadDialog.dismiss();
        }
        if (ReadConfigManager.getInstance().isScrollMode()) {
            ReadConfigManager.getInstance().setScrollMode(false);
            isChapterDirty = true;
            setScrollLayoutVisible(false);
            if (pageLoader != null && chapter != null) {
                pageLoader.openChapter(chapter.getSortNum(), true);
            }
            if (pageLoader != null) {
                pageLoader.refreshChapter();
            }
        }
        ReadConfigManager.getInstance().setVoiceIndex(index);
        // The voice hint is shown for voice indexes 0..3 and hidden above that.
        tvTip.setVisibility(index > 3 ? View.GONE : View.VISIBLE);
        tvVoice.setText(VOICE_ROLE_NAMES[index]);
        // Only voice 0 supports emotions; the others show the generic label.
        if (index == 0) {
            tvEmotion.setText(EMOTION_NAMES[ReadConfigManager.getInstance().getEmotionIndex()]);
        } else {
            tvEmotion.setText("通用");
        }
        if (index < VOICE_ROLE_NAMES.length) {
            // Sends the voice index to the service as code 86 with an "index" extra.
            sendPageIndex(index);
        }
        // Starts in the playing state, so the button shows the pause icon.
        setListenMode(true);
        listenPaused = false;
        ivListenPlay.setImageResource(R.drawable.read_listen_pause);

        if (index == 0) {
            tvEmotion.setVisibility(View.VISIBLE);
            tvEmotion.setText("" + EMOTION_NAMES[ReadConfigManager.getInstance().getEmotionIndex()]);
        }
        // If a unit is queued and has lines, the reader scrolls to it. A non-text page clears the
        // highlight and still sends the unit; a text page with no lines only clears the highlight.
        if (currentListenUnit != null && pageLoader.getCurrentPage() != null
                && currentListenUnit.getLines() != null && !currentListenUnit.getLines().isEmpty()) {
            scrollToUnit(currentListenUnit);
            if (pageLoader.getCurrentPage().getType() != 0) {
                mPageView.clearListenLine();
                sendContentToService(currentListenUnit.getContent());
            } else {
                if (pageLoader.getCurrentPage().getLines() == null || pageLoader.getCurrentPage().getLines().isEmpty()) {
                    mPageView.clearListenLine();
                } else {
                    sendContentToService(currentListenUnit.getContent());
                }
            }
        }
    }

    // 人声包未下载时先下载，下载完成后切换音色
    final void downloadTtsAudio(List<TtsRes> ttsResList, int index) {
        // A missing list or an index past its end does nothing.
        if (ttsResList == null || index >= ttsResList.size()) {
            return;
        }
        String audioUrl = ttsResList.get(index).getUrl();
        if (!DownloadManager.getInstance().isDownloaded(audioUrl)) {
            DownloadManager.getInstance().download(audioUrl, new DownloadManager.OnDownLoadListener() {
                @Override
                public void onProgress(int total) {
                    String tipPre = "下载人声包：";
                    // Progress of 99 or more shows as 100, so the dialog reads 100% just before
                    // finishing.
                    if (total >= 99) {
                        total = 100;
                    }
                    String curr = tipPre + total + "%";
                    // lastProgressText holds the last progress text shown, so the UI thread is posted
                    // to only when the visible percentage text changes, not on every callback.
                    if (!TextUtils.equals(curr, lastProgressText)) {
                        lastProgressText = curr;
                        // Progress and finish callbacks are moved to the UI thread with
                        // runOnUiThread before they touch views.
                        runOnUiThread(() -> {
                            showDownloadProgress(curr);
                        });
                    }
                }

                @Override
                public void onError(Throwable errorMsg) {
                    runOnUiThread(() -> {
                        showDownloadError();
                    });
                }

                @Override
                public void onFinish() {
                    runOnUiThread(() -> {
                        onDownloadComplete(index);
                    });
                }

                // Same steps as openListenPanel: apply the voice, then open the panel if it is
                // closed.
                private void onDownloadComplete(int index) {
                    applyVoiceRole(index);
                    if (llListen.getVisibility() == View.GONE) {
                        hideBottomIfVisible();
                        toggleListenPanel();
                    }
                }

                // The first progress call only creates and shows the dialog; later changes set its
                // text.
                private void showDownloadProgress(String tipStr) {
                    if (downloadDialog != null && downloadDialog.isShow()) {
                        downloadDialog.setText(tipStr);
                    } else {
                        downloadDialog = new DownloadDialog(ReadingActivity.this);
                        DialogHelper.show(ReadingActivity.this, false, false, true, downloadDialog);
                    }
                }

                private void showDownloadError() {
                    ToastUtils.showLong("下载异常，请重试");
                    if (downloadDialog != null && downloadDialog.isShow()) {
                        downloadDialog.dismiss();
                    }
                }
            });
        } else {
            runOnUiThread(() -> openListenPanel(index));
        }
    }

    /**
     * Advances the iterator until it has returned a unit equal to targetUnit or runs out; next()
     * then yields the unit after the target. With units A, B, C and target B, A and B are consumed
     * and next() returns C.
     */
    private void skipToListenUnit(Iterator<ListenUnit> iterator, ListenUnit targetUnit) {
        if (iterator.hasNext() && !iterator.next().equals(targetUnit)) {
            skipToListenUnit(iterator, targetUnit);
        }
    }

    /**
     * 加入书架提醒
     */
    private boolean promptAddShelf() {
        if (isCountdownFinished) {
            if (canShowShelfAd) {
                boolean canShowAd = adShowResult != null && adShowResult.shouldShow();
                // 已在书架且没有可展示的广告时不弹窗
                if (onShelf && !canShowAd) {
                    return false;
                }
                // Cleared before showing and set again on dismiss; meanwhile this and the other ad
                // dialogs stay closed.
                canShowShelfAd = false;
                DialogHelper.showFixedPopupWithCallback(this, false, false, true,
                        new AddShelfAdDialog(this, canShowAd, onShelf, new AddShelfAdDialog.OnAddShelfListener() {
                            @Override
                            public void onAdd() {
                                getPresenter().addShelf(bookId, true);
                                ReadAnalytics.trackAddShelf("阅读器", "阅读10s加入书架", bookId, bookName);
                            }

                            @Override
                            public void onCancel() {
                                // Declining to add leaves the reader.
                                exitReader();
                            }

                            @Override
                            public void onReward() {
                                showRewardAd(AdManager.getInstance().getAdIndex(), adShowResult,
                                        "阅读器返回入口", 7);
                            }
                        }), new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        canShowShelfAd = true;
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Opens the reply input for a paragraph comment, refusing while another input is open and
     * sending a logged-out user to login.
     */
    private void showCommentInput(int commentReplyId, String topReplyId, int replyType, String replyToUserId) {
        // 如果已有评论输入框打开，直接忽略
        if (commentDialogOpen) {
            return;
        }
        // 不是登录状态直接跳转登录
        if (!LoginManager2.getInstance().isLogin()) {
            LoginManager.getInstance().toLogin();
            return;
        }
        commentDialogOpen = true;
        commentDialog = new CommentDialog(this, true, commentReplyId, topReplyId, replyType, replyToUserId, new CommentDialog.OnInputListener() {
            @Override
            public void onComment(String s, UploadItem uploadItem, int replyType, int commentReplyId, String topReplyId) {
                getPresenter().addComment(topReplyId, commentReplyId, s, replyType);
            }

            @Override
            public void upload() {

            }
        });
        DialogHelper.showInputPopup(this, true, commentDialog, new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                super.onDismiss(popupView);
                // 用户关闭了评论框
                commentDialogOpen = false;
            }
        });
    }

    /**
     * 判断是否以存在章节
     *
     * @param chapters      章节集合
     * @param chapterFilter 要判断的章节
     * @return true 已存在
     */
    private boolean containsChapter(List<TxtPage> chapters, TxtPage chapterFilter) {
        // True when any page already belongs to the same chapter as chapterFilter, compared by
        // chapter id; scrollNext and scrollPre use it to avoid adding a chapter twice.
        if (chapters == null || chapters.isEmpty() || chapterFilter == null) {
            return false;
        }
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getChapter_id() == chapterFilter.getChapter_id()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 调整章节名左边距和右侧控件右边距
     */
    private void adjustSideMargins() {
        // Reads the saved paragraph setting index and maps it through getSizeDpByIndex; index 2
        // gives 30dp on both the title's left and the right-hand controls.
        int value = ReadConfigManager.getInstance().getPagePara();
        int leftAndRight = getSizeDpByIndex(value);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvScrollChapter.getLayoutParams();
        layoutParams.leftMargin = leftAndRight;
        tvScrollChapter.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) rlRight.getLayoutParams();
        layoutParams2.rightMargin = leftAndRight;
        rlRight.setLayoutParams(layoutParams2);
    }

    /**
     * 删除缓存
     *
     * @param chapter 章节
     */
    private void deleteChapterCache(Chapter chapter) {
        // Removes up to three cache files of the chapter. With book 1001, chapter 55 and user 7
        // they are 1001/55_7_encrypt.acg, 1001/55_encrypt.acg and 1001/55_clip_encrypt.acg under
        // CHAPTER_CACHE_DIR.
        String fileName;
        File file;
        // 删除带用户标识的章节缓存
        fileName = PathConfig.CHAPTER_CACHE_DIR + bookId + File.separator + chapter.getChapterId()
                + "_" + UserManager.getInstance().getUserId() + "_encrypt.acg";
        file = new File(fileName);
        if (file.exists()) {
            FileHelper.deleteFile(file.getPath());
        }
        // 删除章节缓存
        fileName = PathConfig.CHAPTER_CACHE_DIR + bookId + File.separator + chapter.getChapterId()
                + "_encrypt.acg";
        file = new File(fileName);
        if (file.exists()) {
            FileHelper.deleteFile(file.getPath());
        }
        // 删章节截断缓存
        fileName = PathConfig.CHAPTER_CACHE_DIR + bookId + File.separator + chapter.getChapterId()
                + "_clip_encrypt.acg";
        file = new File(fileName);
        if (file.exists()) {
            FileHelper.deleteFile(file.getPath());
        }
    }

    /**
     * 自动亮度
     */
    private void toggleAutoBrightness() {
        // Flips the follow-system flag. When it turns on, the slider jumps to the system
        // brightness and the window override is removed by passing -1.
        ReadConfigManager.getInstance().setFollowSystem(!ReadConfigManager.getInstance().isFollowSystem());
        tvFollow.setSelected(ReadConfigManager.getInstance().isFollowSystem());
        if (ReadConfigManager.getInstance().isFollowSystem()) {
            int value = BrightnessManager.getInstance().getSystemBrightness(getContentResolver());
            pbLight.setValue(value);
            setBrightness(-1);
        }
    }

    /**
     * Scrolls the page view to the line index stored in the unit; a null unit does nothing.
     */
    private void scrollToUnit(ListenUnit listenUnit) {
        if (listenUnit == null) {
            return;
        }
        int pageIndex = listenUnit.getIndex();
        mPageView.scrollToLine(pageIndex);
    }

    /**
     * Sends text to speak as code 85 with a "content" extra; any failure, including a null
     * messenger, is ignored.
     */
    private void sendContentToService(String text) {
        try {
            Message msg = new Message();
            msg.what = 85;
            Bundle bundle = new Bundle();
            bundle.putString("content", text);
            msg.setData(bundle);
            serviceMessenger.send(msg);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Sends code 130 with an empty bundle; failures are ignored.
     */
    private void sendStopMessage() {
        try {
            Message msg = new Message();
            msg.what = 130;
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            serviceMessenger.send(msg);
        } catch (Exception e) {
            // ignore
        }
    }
    /**
     * Mirrors scroll mode: true while the RecyclerView is the live reader. setScrollLayoutVisible
     * keeps it in step with the views.
     */
    private boolean adapterAttached;
    /**
     * Sort number of the chapter at the top of the scroll list.
     */
    private int currentChapterSort;
    /**
     * Scroll-mode marker: when it equals currentChapterSort - 1 at the top of the list, a
     * previous-chapter load is requested and the marker moves to currentChapterSort. updatePrePage
     * also sets it.
     */
    private int prevChapterIndex;
    /**
     * Scroll-mode marker for the next chapter: when it equals currentChapterSort + 1 at the
     * bottom, a next-chapter load is requested. updateNextPage also sets it.
     */
    private int currentPageIndex;
    private boolean listenMode;
    /**
     * Inflated once with a hardware layer and lent to mPageView through setOnInsertListener; its
     * children are cleared on every page change.
     */
    private ViewGroup insertContainer;

    /**
     * Reward-ad custom data, built on the first showRewardAd call and reused afterwards.
     */
    private JSONObject adConfigJson;

    /**
     * Sends the voice index as code 86 with an "index" extra; failures are ignored.
     */
    private void sendPageIndex(int index) {
        try {
            Message message = new Message();

            message.what = 86;
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            message.setData(bundle);
            serviceMessenger.send(message);
        } catch (Exception e) {
        }
    }

    /**
     * Leaves listen mode: the screen may sleep again unless the user keeps it on, the service gets
     * code 129, the binding is released, the timer resets, the panel closes and the page is
     * redrawn without highlight.
     */
    private void exitListenMode() {
        if (!ReadConfigManager.getInstance().isKeepScreenOn()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        sendListenLeave();
        // Unbinding happens only while ttsServiceBound is true. The flag is cleared first, so a second
        // exit never unbinds the same connection twice.
        if (listenConnection != null && ttsServiceBound) {
            ttsServiceBound = false;
            unbindService(listenConnection);
        }
        ReadConfigManager.getInstance().setListenTimer(0);
        tvCount.setText("定时·关闭");
        if (llListen.getVisibility() == View.VISIBLE) {
            toggleListenPanel();
        }
        setListenMode(false);
        listenMode = false;
        listenPaused = true;
        ivListenPlay.setImageResource(R.drawable.read_listen_play);
        mPageView.refreshPage(false, true);

        // If applyVoiceRole switched scroll mode off, it comes back here at the current chapter,
        // and the method returns so the label shows the scroll mode.
        if (isChapterDirty) {
            setScrollLayoutVisible(true);
            ReadConfigManager.getInstance().setScrollMode(true);
            if (pageLoader != null && chapter != null) {
                prevChapterIndex = currentChapterSort;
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
     * Pause sends code 96 and resume sends 97; failures are ignored.
     */
    private void sendListenPauseState(boolean isPause) {
        Message message = new Message();
        message.what = isPause ? 96 : 97;
        try {
            serviceMessenger.send(message);
        } catch (Exception e) {
        }
    }

    /**
     * Maps the paragraph setting index 0..4 to 24, 27, 30, 33 or 36 dp; any other value gives
     * 27dp.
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
     * Sends code 99; it is used after a speed change while a unit is playing.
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
     * Returns true when it closed the menus; the page view's touch callback returns the negation.
     */
    private boolean hideBottomIfVisible() {
        if (llBottom.getVisibility() == View.VISIBLE) {
            toggleTopBottomBars(true);
            return true;
        }
        return false;
    }

    /**
     * Returns the first adapter position whose page has the given chapter sort number. For pages
     * with sorts [4, 4, 5, 5, 5], asking for 5 gives 2; asking for 6 gives NONE.
     */
    private int findPageIndex(int page, List<TxtPage> list) {
        if (list == null || list.isEmpty()) return NONE;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getChapterSort() == page) {
                return i;
            }
        }
        return NONE;
    }

    /**
     * Sends code 131 to the service; failures are ignored.
     */
    private void sendListenChapterChange() {
        Message message = new Message();
        message.what = 131;
        try {
            serviceMessenger.send(message);
        } catch (Exception e) {
        }
    }

    /**
     * Shows or hides the scroll header and list together and keeps adapterAttached equal to the
     * visibility.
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
     * Sends code 129 to the service; failures are ignored.
     */
    private void sendListenLeave() {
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
    private void hideSystemBars() {
        // Status-bar mode 0 hides both bars, mode 1 only the status bar, and mode 2 leaves them as
        // they are.
        int modeIndex = ReadConfigManager.getInstance().getStatusBarMode();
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

    /**
     * Initialises the ad SDK once per process, tracked by a flag in LoginManager, with the listed
     * device-information collection switched off before start.
     */
    private void initAdSdk() {
        if (!LoginManager.getInstance().isAdSdkInit()) {
            Map<String, Boolean> enableCollectAppInfoMap = new HashMap<>();
            enableCollectAppInfoMap.put("cell_id", false);
            enableCollectAppInfoMap.put("android_id", false);
            enableCollectAppInfoMap.put("mipaddr", false);
            enableCollectAppInfoMap.put("wipaddr", false);
            enableCollectAppInfoMap.put("soate", false);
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

    /**
     * Waits the banner interval and then asks for ad type "8". The interval is in minutes, so 15
     * becomes a 900 s timer. It is bound to the lifecycle and fires once, and onResume schedules
     * it again.
     */
    @SuppressLint("checkResult")
    private void scheduleAdTimer(int adIntervalMinutes) {
        int delaySeconds = adIntervalMinutes * 60;
        // The previous timer is disposed so two reminders never run at once.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        Observable<Long> observable = Observable.timer(delaySeconds, TimeUnit.SECONDS);
        observable
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@androidx.annotation.NonNull Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(@androidx.annotation.NonNull Long aLong) {
                        getPresenter().loadAd("8", bannerAdConfig);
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
     * Resets the four bottom icons and labels to the font colour, then opens at most one
     * sub-panel. clickNum 0 closes them all, and 1, 2 and 3 toggle the chapter, brightness and
     * settings panels, highlighting the opened one with the button colour.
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
                // Tapping the entry of an open panel only closes it, leaving every icon in the
                // font colour.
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

    /**
     * Emits 0..10 once a second, and subtract turns these into 10 down to 0 for onCountdownTick;
     * the stream stops with the activity's lifecycle.
     */
    @SuppressLint("checkResult")
    private void startCountdown() {
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(11)
                .map(tick -> subtract(10, tick))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    onCountdownTick(r);
                });
    }

    /**
     * Saves the size and applies it to the page loader when one exists.
     */
    private void setFontSize(int size) {
        ReadConfigManager.getInstance().setTextSize(size);
        if (pageLoader != null) pageLoader.setTextSize(size);
    }

    /**
     * Inflates the insert container on the first call only; later calls keep the same instance.
     */
    private void ensureInsertContainer() {
        if (insertContainer == null) {
            insertContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.read_container_insert, null, false);
            insertContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

    }

    /**
     * Keeps listenMode and the page view's listen flag the same.
     */
    private void setListenMode(boolean enabled) {
        listenMode = enabled;
        if (mPageView != null) {
            mPageView.setListen(enabled);
        }
    }

    /**
     * In status-bar mode 0 the bottom menu and listen panel sit above the navigation bar; both get
     * the same LayoutParams object. The top bar moves down by the status bar height in mode 2, or
     * otherwise by any safe inset beyond the status bar: 120 px of inset with a 90 px status bar
     * gives a 30 px margin.
     */
    private void applyInsetMargins() {
        // 底部安全区（导航条避让）
        int modeIndex = ReadConfigManager.getInstance().getStatusBarMode();
        int bottomInset = BarUtil.getNavigationBarHeight(this);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) llBottom.getLayoutParams();
        if (modeIndex == 0) {
            lp.bottomMargin = bottomInset;
        } else {
            lp.bottomMargin = 0;
        }
        llBottom.setLayoutParams(lp);
        llListen.setLayoutParams(lp);
        // 顶部避让（状态栏/挖孔）
        ViewGroup.MarginLayoutParams tlp = (ViewGroup.MarginLayoutParams) rlTop.getLayoutParams();
        if (modeIndex == 2) {
            tlp.topMargin = BarUtil.getStatusBarHeight();
        } else {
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
        // The add-to-shelf button sits 85dp below the status bar.
        shelfLp.topMargin = SizeUtils.dp2px(85) + ImmersionBar.getStatusBarHeight(this);
        tvShelf.setLayoutParams(shelfLp);

    }

    /**
     * Any mode other than scroll first leaves scroll mode and reopens the chapter in the page
     * view, then saves the mode and refreshes the loader. Scroll mode returns early if already
     * active, and otherwise only sets the scroll flag and jumps to the chapter, leaving the saved
     * page mode unchanged.
     */
    private void switchPageMode(int index) {
        // 0: NONE 1: COVER 2: SCROLL 3: SIMULATION 4: VERTICAL
        if (index == 0) {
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
                    // Both markers are set to currentChapterSort so neither neighbour load fires
                    // until the new list reports its own position.
                    prevChapterIndex = currentChapterSort;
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
        // topShowAnim acts as the marker for the whole set; once it is loaded, later calls return
        // at once.
        if (topShowAnim != null) return;
        topShowAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        topHideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        bottomShowAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        bottomHideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_addbookshelf_in);
        shelfHideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_addbookshelf_out);
    }

    /**
     * Uses the same index mapping as switchPageMode; other values leave the label unchanged.
     */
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
    private boolean pendingLoad = true;
    private int currentPosition;

    /**
     * False from show to dismiss of the last-free ad dialog.
     */
    private boolean lastFreeAdDialogClosed = true;
    private int readIndex;

    /**
     * Three fifths of the screen width, computed in initView.
     */
    private int popupWidth;

    private AdConfig adConfig;
    private AdConfig readAdConfig;
    private String lastChapterName;
    private Chapter nextChapter;
    boolean autoNew;
    private SimpleCallback segmentDialogCallback;
    private List<Chapter> batch100Chapters;
    private List<Chapter> batch200Chapters;
    private List<Chapter> allLockedChapters;
    private List<String> paidSubscribedIds;
    /**
     * Set by reportChapterOpen; while 0, reportReadTime sends nothing.
     */
    private long chapterOpenTime;

    /**
     * Applies the saved status-bar mode. Mode 0 draws full screen with the top bar padded below
     * the status bar and hides both bars 100 ms later; mode 1 hides only the status bar; mode 2
     * shows both in black.
     */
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
                llBottom.postDelayed(this::hideStatusBar, 100);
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
    /**
     * Positions 0, 1 and 2 map to HIDE, END and RIGHT with matching labels; any other position
     * changes nothing.
     */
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
    /**
     * Builds the subscribe view on the first call only. Later calls give it the latest detail and
     * refresh it with the current chapter and account, then re-add it as the only child of
     * llSubscribe.
     */
    private void showSubscribeView() {
        if (scrollSubscribeView == null) {
            scrollSubscribeView = new ScrollSubscribeView(this, chapter, userAccount, autoNext, autoPay, 0, discount,
                    adShowResult2,
                    endAdConfig,
                    new ScrollSubscribeView.OnBatchClickListener() {
                @Override
                public void onBatch(Chapter item) {
                    // Without an account there is no balance to subscribe with, so the chapter
                    // content is requested instead of the dialog.
                    if (userAccount == null) {
                        getPresenter().loadChapterContent(bookId, 0, true, item, false);
                    } else {
                        showSubscribeDialog(item);
                    }
                }

                @Override
                public void onReward() {
                    getPresenter().requestReward("10", true);
                }

                @Override
                public void onSingle(Chapter item, boolean autoPay) {
                    getPresenter().subscribeChapter("2", "1", bookId, String.valueOf(item.getChapterId()), 1, item, autoPay);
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

    /**
     * Sets up scroll mode's header and list. adapterAttached is read from the saved scroll mode
     * here so the visibility below matches it.
     */
    private void initReadView() {
        adapterAttached = ReadConfigManager.getInstance().isScrollMode();
        if (chapter != null && !TextUtils.isEmpty(chapter.getChapterName())) {
            // Full-width spaces become ordinary spaces before trimming, so a title padded with
            // them shows without leading or trailing gaps.
            tvScrollChapter.setText(chapter.getChapterName().replace('　', ' ').trim());
        }

        tvScrollTime.setText(DateFormatUtil.format(System.currentTimeMillis(), "HH:mm"));

        setupInsets();

        adjustSideMargins();

        // Initialize reading adapter
        readAdapter = new ReadAdapter(this, bookId, detail);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        rvList.setAdapter(readAdapter);
        // A change duration of 0 lets notifyItemChanged, as in onSegments, rebind a page without a
        // crossfade.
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

    /**
     * Builds a fresh options dialog with the current detail and switch states on each call.
     */
    private void showReadOptions() {
        this.readOptionsDialog = new ReadOptionsDialog(this, detail, autoNew, autoNext, this::onActionClick);
        if (!readOptionsDialog.isShow()) {
            DialogHelper.show(this, readOptionsDialog);
        }
    }

    private RewardVideoAD rewardVideoAd2;
    /**
     * Loads and shows a rewarded video with server-side verification. Only ad index 0 loads an ad
     * here; the other indexes build at most the custom data.
     */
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
                // The sign is the lowercase MD5 of "userId:1:114"; for user 42 the input string is
                // "42:1:114".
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
                        // The video is shown as soon as it loads, with no waiting for
                        // onVideoCached.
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
                    // A granted reward reloads the current chapter so newly unlocked content
                    // appears.
                    getPresenter().loadChapterContent(bookId, 0, false, chapter, false);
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
                showDownloadConfirm(ctx, currentDownloadSegmentSize, apkInfoUrl, callback);
            });
            // The same JSON and the user id travel as verification data, so the grant can be
            // checked against this user.
            rewardVideoAd2.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setCustomData(adConfigJson.toString())
                    .setUserId(UserManager.getInstance().getUserId())
                    .build());
            rewardVideoAd2.loadAD();
        }
    }

    /**
     * Three paths: no resource list asks the presenter for one; a missing base package asks the
     * user before downloading it; otherwise the chosen voice package is handled by
     * downloadTtsAudio.
     */
    private void checkTtsPackage(int voiceIndex) {
        List<TtsRes> list = ReadConfigManager.getInstance().getTtsResList();
        if (list != null && !list.isEmpty()) {
            DownloadManager downloadManager = DownloadManager.getInstance();
            if (!downloadManager.isDownloaded(TTS_PACKAGE_URL)) {
                DialogHelper.showConfirm(this, "使用听书功能需下载语音包",
                        "基础包14.7m，精品音质19.2m，标准音质5.1m，请注意流量控制", "取消", "确定",
                        LoginManager.getInstance().isNightMode(), false, new TtsDownloadDialogListener(this, list, voiceIndex));
            } else {
                downloadTtsAudio(list, voiceIndex);
            }
        } else {
            getPresenter().loadTtsResources();
        }
    }

    /**
     * Opens the paragraph comment dialog, online and with a chapter set only. Comments are fetched
     * from page 1 when the paragraph has a non-zero id and count; otherwise the dialog gets an
     * empty list.
     */
    private void showSegmentComment(int segmentId, int commentIndex, int commentCount, String segmentContent, int chapterId) {
        if (!NetworkManager.getInstance().isConnected()) {
            return;
        }
        if (this.chapter == null) {
            return;
        }
        DialogHelper.showDialog(this, false, createSegmentDialog(segmentId, commentIndex, chapterId, segmentContent, commentCount), this.segmentDialogCallback);
        if (commentCount != 0 && segmentId != 0) {
            getPresenter().loadSegmentComments(segmentId, commentIndex, 1, segmentContent);
            return;
        }
        SegmentDialog segmentDialog = this.segmentDialog;
        if (segmentDialog != null) {
            segmentDialog.setComments(new ArrayList<>(), 1, segmentId, segmentContent);
        }
    }

    /**
     * Called from onResume. It reports the chapter as opened, starts the read-time clock used by
     * reportReadTime and tracks the chapter start.
     */
    public void reportChapterOpen() {
        if (chapter != null) {
            getPresenter().reportChapterRead(
                    bookId,
                    bookName,
                    String.valueOf(chapter.getChapterId()),
                    chapter.getChapterName()
            );
            chapterOpenTime = System.currentTimeMillis();
            ReadAnalytics.trackChapterStart(
                    String.valueOf(chapter.getChapterId()),
                    chapter.getChapterName(),
                    chapter.isFree(),
                    ReadConfigManager.getInstance().getPageModeName(),
                    chapter.getIsBuy(),
                    ReadConfigManager.getInstance().getThemeName(),
                    String.valueOf(ReadConfigManager.getInstance().getTextSize()),
                    bookId,
                    bookName
            ); }
    }

    /**
     * Marks the book as shelved and hides the add button; when the add came from the back-flow
     * dialog, the reader closes too.
     */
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
        // The reader's night style follows the app-wide night setting, switching to or from the
        // night page style when they differ.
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
        // Screen size is taken once here; centerRect and applyWindowInsets work from these values.
        screenWidth = ScreenUtils.getScreenWidth();
        popupWidth = screenWidth * 3 / 5;
        screenHeight = ScreenUtils.getScreenHeight();
        applyInsetMargins();
        // Until onDirectory replaces it, the chapter list holds only this chapter.
        chapterList.add(chapter);
        chapterSortNum = chapter.getSortNum();
        tvChapter.setText(chapter.getChapterName());
        tvScrollChapter.setText(chapter.getChapterName());
        // pageLoader exists from here on; initListener registers its chapter and page listeners on
        // it.
        pageLoader = mPageView.initPageLoader(bookId, chapter);
        pageLoader.setTextSize(ReadConfigManager.getInstance().getTextSize());
        chapterChangeTime = System.currentTimeMillis();
        if (detail != null) {
            pageLoader.setNovelDetail(detail);
            autoPay = detail.isMember();
        }
        // Brightness uses the window range 0..255 that setBrightness divides by.
        pbLight.setMax(255);
        BrightnessManager.getInstance().init();
        if (ReadConfigManager.getInstance().isFollowSystem()) {
            setBrightness(-1);
            int progress = BrightnessManager.getInstance().getSystemBrightness(getContentResolver());
            pbLight.setValue(progress);
        } else {
            setBrightness(ReadConfigManager.getInstance().getBrightness());
            pbLight.setValue(ReadConfigManager.getInstance().getBrightness());
        }
        tvVoice.setText(VOICE_ROLE_NAMES[ReadConfigManager.getInstance().getVoiceIndex()]);
        if (ReadConfigManager.getInstance().getVoiceIndex() == 0) {
            tvEmotion.setText(EMOTION_NAMES[ReadConfigManager.getInstance().getEmotionIndex()]);
        } else {
            tvEmotion.setText("通用");
        }
        fontSize = ReadConfigManager.getInstance().getTextSize();
        // The font slider covers 0..28, which stands for sizes 12..40, so a saved size of 18 puts
        // the thumb at 6.
        setFontSize(fontSize);
        pbFont.setMax(28);
        pbFont.setValue(fontSize - 12);
        pbFont.setIndicator(fontSize);
        pbPara.setMax(99);
        // Spacing levels 0..4 become 0, 20, 40, 60 or 80, each at the lower end of the bucket that
        // onEnd maps back to the same level.
        pbPara.setValue(ReadConfigManager.getInstance().getParaSpacing() * 20);
        tvCount.setSelected(true);
        llCount.setSelected(true);
        tvCount.setText("定时·关闭");
        initReadView();
        tvFollow.setSelected(ReadConfigManager.getInstance().isFollowSystem());
        // Starts the ten-second countdown after which promptAddShelf may take over the back
        // action.
        startCountdown();
        if (LoginManager.getInstance().isTeenMode()) {
            ivListen.setVisibility(View.GONE);
            ivReward.setVisibility(View.GONE);
            ivRecommend.setVisibility(View.GONE);
            ivDownload.setVisibility(View.GONE);
        }
        bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);

        // For that channel value the paragraph-comment settings row is hidden.
        if (TextUtils.equals(SettingManager.getInstance().getChannel(), "2130")) {
            llSegment.setVisibility(View.GONE);
        }

        // Drawable order matches pageStyles, so the selected index and the tapped position line
        // up.
        final Drawable[] drawables = {
                getDrawable(R.drawable.read_button_white), getDrawable(R.drawable.read_button_yellow),
                getDrawable(R.drawable.read_button_green), getDrawable(R.drawable.read_button_night)
        };
        buttonAdapter = new ReadButtonAdapter(this);
        rvColors.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        rvColors.setAdapter(buttonAdapter);
        buttonAdapter.setList(Arrays.asList(drawables));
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

        // The receiver updates the battery level and the clock from here until onDestroy
        // unregisters it.
        registerReceiver(batteryTimeReceiver, filter);

        // While the segment dialog is open, isSubscribeLoading stays true, which also blocks the
        // subscribe dialog.
        this.segmentDialogCallback = new SimpleCallback() {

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
                    // The navigation bar of the segment dialog takes a fixed dark value in night
                    // style and the other value by day.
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
        // First content request for the injected chapter; when the first chapter loads,
        // onFirstChapterLoaded requests the directory.
        getPresenter().loadChapterContent(bookId, 0, false, chapter, false);
        loadAnimations();
    }

    @Override
    protected void initData() {
        super.initData();
        // The speech engine environment is prepared before any TTS binding can happen.
        SpeechEngineGenerator.PrepareEnvironment(getApplicationContext(), getApplication());
        ChapterCacheManager.getInstance().init(this.bookId);
        ReadCacheManager.getInstance().init(this.bookId);
        currentChapter = chapter;

        // Detail, directory, account and ad config are requested together; their answers arrive in
        // separate callbacks in any order.
        getPresenter().getNovelDetail(bookId);
        getPresenter().loadChapterList(bookId, false);
        getPresenter().loadUserAccount();
        getPresenter().loadAdConfig();
        ensureInsertContainer();

        initAdSdk();
        // The subscribe dialog's lists are allocated here; showSubscribeDialog clears and refills
        // them.
        this.chapterList2 = new ArrayList<>();
        this.batch100Chapters = new ArrayList<>();
        this.batch200Chapters = new ArrayList<>();
        this.batchChapters = new ArrayList<>();
        this.allLockedChapters = new ArrayList<>();
        this.subscribeBatches = new ArrayList<>();
        this.paidSubscribedIds = new ArrayList<>();
        this.freeChapterIds = new ArrayList<>();
    }
    /**
     * -1 hands brightness back to the system without saving; any other value is saved and scaled
     * to 0..1, so 128 gives about 0.502.
     */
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
    private int fontSize;
    /**
     * Read id from onReadStart; it goes with every read-start and read-time report.
     */
    private String lastContent;
    /**
     * Counts chapter-change callbacks; reportReadTime sends it as a string.
     */
    private int cacheCount;
    /**
     * Whether the book's directory is complete, from onDirectory; it goes to the end page and the
     * catalog dialog.
     */
    private boolean directoryEnd;
    private int listenSpeed = 2;
    /**
     * True once a read start is reported for the current chapter; onChapterStart clears it, so
     * each chapter gets one report.
     */
    private boolean chapterStartSent;

    /**
     * Wires the scroll list, the page loader, the page view and the sliders to this activity;
     * pageLoader and readAdapter must already exist.
     */
    @Override
    protected void initListener() {
        super.initListener();
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvList.getLayoutManager();
                int lastRecycledPosition = layoutManager.findLastVisibleItemPosition();
                int firstRecycledPosition = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.computeVerticalScrollExtent(); // 用于计算滚动条在垂直方向上的长度
                int pastVisibleItem = recyclerView.computeVerticalScrollOffset(); // 表示滚动条与滚动条顶部之间的距离
                int itemCount = recyclerView.computeVerticalScrollRange(); // 表示整个recyclerView的高度
                // 滑动到底部时检测章节边界
                if (itemCount - visibleItemCount - pastVisibleItem <= 1) {
                    // The next-chapter marker is armed and the user is scrolling down. While the
                    // sort fits the directory the next chapter is loaded; past it, listening stops
                    // and the end page opens.
                    if (currentPageIndex == currentChapterSort + 1 && currentPageIndex >= 0 && dy > 0) {
                        if(currentPageIndex < chapterList.size()) {
                            currentPageIndex = currentChapterSort;
                            getPresenter().loadNextChapter(currentChapterSort, currentPageIndex,chapterList, pageLoader, bookId,false,true);
                        }
                        else{
                            if (listenMode) {
                                exitListenMode();
                            }
                            ARouter.getInstance().build("/read/read/end")
                                    .withString("bookId", bookId)
                                    .withString("bookName", bookName)
                                    .withBoolean( "isEnd", directoryEnd)
                                    .withString("lastChapter", lastChapterName).navigation();
                        }
                    } else if(chapterListLoaded && currentChapterSort == chapterList.size() - 1){
                        if (dy > 0){
                            if (listenMode) {
                                exitListenMode();
                            }
                            ARouter.getInstance().build("/read/read/end")
                                    .withString("bookId", bookId)
                                    .withString("bookName", bookName)
                                    .withBoolean( "isEnd", directoryEnd)
                                    .withString("lastChapter", lastChapterName).navigation();
                        }
                    }
                }

                // At the very top, scrolling up, with the previous-chapter marker armed, the
                // marker is consumed and the previous chapter requested.
                if (pastVisibleItem == 0 && prevChapterIndex == currentChapterSort - 1 && prevChapterIndex < chapterList.size() && prevChapterIndex >= 0 && dy < 0) {
                    prevChapterIndex = currentChapterSort;
                    getPresenter().loadPrevChapter(currentChapterSort, prevChapterIndex, chapterList, pageLoader, bookId,false,true);
                }

                // Work below runs only when the first visible position changes, not on every pixel
                // of scroll.
                if(cachedPageIndex != firstRecycledPosition) {
                    cachedPageIndex = firstRecycledPosition;
                    if (cachedPageIndex >= 0 && cachedPageIndex < readAdapter.getData().size()) {
                        currentPage = readAdapter.getItem(cachedPageIndex);
                        if(currentPage!=null){
                            // Page type 1 hides the header with INVISIBLE, which keeps its space
                            // so the list does not shift.
                            if(currentPage.getType()==1){
                                rlScroll.setVisibility(View.INVISIBLE);
                            }else{
                                rlScroll.setVisibility(View.VISIBLE);
                            }
                        }
                        if (currentPage != null && currentPage.getLines() != null && !currentPage.getLines().isEmpty()) {
                            List<Line> lineList = currentPage.getLines();
                            // The reading position is saved as book, chapter and the first line's
                            // comment index; bookId must parse as an int here.
                            readRecord = new ReadRecord(Integer.parseInt(bookId), currentPage.getChapter_id(), lineList.get(0).getCommentIndex());
                            ReadRecordManager.getInstance().saveRecord(readRecord);
                        }
                        // A new chapter reached the top: labels and the progress bar follow it,
                        // and each neighbour marker is re-armed only when that neighbour's pages
                        // are already in the list.
                        if (currentPage != null && currentPage.getChapterSort() != currentChapterSort) {
                            currentChapterSort = currentPage.getChapterSort();
                            tvScrollChapter.setText(currentPage.getChapter_name());
                            tvChapter.setText(currentPage.getChapter_name());
                            pbChapter.setValue(currentChapterSort);
                            if(findPageIndex(currentChapterSort - 1, readAdapter.getData()) != NONE) {
                                prevChapterIndex = currentChapterSort - 1;
                            }
                            if(findPageIndex(currentChapterSort + 1, readAdapter.getData()) != NONE) {
                                currentPageIndex = currentChapterSort + 1;
                            }
                            // Paragraph comment counts are fetched for a chapter that lacks them,
                            // unless the comments are hidden.
                            if (currentPage.getSegments() == null && ReadConfigManager.getInstance().getSegmentMode() != SegmentMode.HIDE ) {
                                getPresenter().loadSegments(bookId, currentPage.getChapter_id());
                            }
                            // The chapter field swaps to the directory entry, and the chapter left
                            // becomes currentChapter for the read-end report below.
                            if(currentPage.getChapterSort() >= 0 && currentPage.getChapterSort() < chapterList.size()) {
                                currentChapter = chapter;
                                chapter = chapterList.get(currentPage.getChapterSort());
                                if (chapter != null && currentChapter != null && chapter.getChapterId() != currentChapter.getChapterId()) {
                                    // 翻到新章节时：有 lastChapterId 说明翻到了新章，上传旧章的 readend
                                    if (!TextUtils.isEmpty(lastChapterId)) {
                                        getPresenter().reportReadEnd(lastChapterId,
                                                currentChapter.getIsFee(),
                                                currentChapter.getIsBuy(),
                                                autoPay, UserManager.getInstance().isVip());
                                        // ====== 打点：上一章阅读结束 ======
                                        int chapterDuration = (int)((System.currentTimeMillis() - chapterStartTime) / 1000);
                                        ReadAnalytics.trackChapterEnd(
                                                String.valueOf(currentChapter.getChapterId()),
                                                currentChapter.getChapterName(),
                                                currentChapter.isFree(),
                                                ReadConfigManager.getInstance().getPageModeName(),
                                                currentChapter.getIsBuy(),
                                                ReadConfigManager.getInstance().getThemeName(),
                                                String.valueOf(ReadConfigManager.getInstance().getTextSize()),
                                                bookId,
                                                bookName,
                                                Math.max(chapterDuration, 1)
                                        );
                                        lastChapterId = null; // 清空，等 lastContent 准备好了再上传 readstart
                                    }
                                    // lastContent 已就绪时，上传新章 readstart
                                    if (!TextUtils.isEmpty(lastContent) && TextUtils.isEmpty(lastChapterId) && !chapterStartSent) {
                                        chapterStartSent = true;
                                        getPresenter().reportReadStart(lastContent, bookId, String.valueOf(chapter.getChapterId()), bookName, chapter.getChapterName(), chapter.getIsFee(), chapter.getIsBuy());
                                        // ====== 打点：新章节阅读开始 ======
                                        chapterStartTime = System.currentTimeMillis();
                                        ReadAnalytics.trackChapterStart(
                                                String.valueOf(chapter.getChapterId()),
                                                chapter.getChapterName(),
                                                chapter.isFree(),
                                                ReadConfigManager.getInstance().getPageModeName(),
                                                chapter.getIsBuy(),
                                                ReadConfigManager.getInstance().getThemeName(),
                                                String.valueOf(ReadConfigManager.getInstance().getTextSize()),
                                                bookId,
                                                bookName
                                        );
                                    }
                                }
                                // The page loader is told the new chapter, keeping the paginated
                                // state in step with the scroll position.
                                pageLoader.setCurrentChapter(chapter);
                            }
                        }
                    }
                }

                // Within the first three positions while scrolling up, the previous chapter is
                // preloaded.
                if (firstRecycledPosition <= 2 && dy < 0) {
                    getPresenter().loadPrevChapter(currentChapterSort, prevChapterIndex,chapterList, pageLoader, bookId,false,false);
                }

                // Within the last two positions while scrolling down (with 20 items, positions 18
                // and 19), the next chapter is preloaded.
                if (lastRecycledPosition > layoutManager.getItemCount() - 3 && dy > 0) {
                    getPresenter().loadNextChapter(currentChapterSort, currentPageIndex,chapterList, pageLoader, bookId,false,false);
                }
            }
        });
        mPageView.setOnSegmentClickListener((segment) -> {
            onSegmentClick(segment);
        });
        readAdapter.setOnParagraphListener((segmentId, chapterId, index, text, exerciseType) -> {
            handleSegmentEvent(segmentId, chapterId, index, text, exerciseType);
        });
        readAdapter.setOnBatchListener(new ReadAdapter.OnBatchListener() {
            @Override
            public void onBatch(Chapter chapter) {
                showSubscribeDialog(chapter);
            }

            @Override
            public void onSingle(Chapter chapter, boolean autoSubscribe) {
                // A single-chapter buy of one chapter with the auto-buy choice made on the page.
                getPresenter().subscribeChapter("2", "1", bookId, String.valueOf(chapter.getChapterId()), 1, chapter, autoSubscribe);
            }
        });

        rvList.setOnTouchListener((view, motionEvent) -> {
            return handleTouch(view, motionEvent);
        });
        // 设置监听器
        buttonAdapter.setOnItemClickListener((adapter, view, item) -> {
            onStyleSelected(adapter, view, item);
        });
        pbFont.setListener(new FontSeekBar.OnProgressChangeListener() {
            @Override
            public void onStart(int progress) {

            }

            @Override
            public void onMove(int progress) {

                // The slider value is an offset from 12, so 6 previews size 18.
                pbFont.setIndicator(12 + progress);
            }

            @Override
            public void onEnd(int progress) {
                // The size is applied only when the thumb is released.
                fontSize = 12 + progress;
                setFontSize(fontSize);
            }
        });
        pbPara.setListener(new LightSeekBar.OnLightChangeListener() {
            @Override
            public void onStart(int progress) {

            }

            @Override
            public void onMove(int progress) {
                // Labels follow buckets of twenty: 0..19 narrowest, 20..39, 40..59 medium, 60..79,
                // and 80..99 widest.
                if (progress <= 19) {
                    pbPara.setIndicator("最窄");
                } else if (progress > 19 && progress <= 39) {
                    pbPara.setIndicator("较窄");
                } else if (progress > 39 && progress <= 59) {
                    pbPara.setIndicator("适中");
                } else if (progress > 59 && progress <= 79) {
                    pbPara.setIndicator("较宽");
                } else if (progress > 79 && progress <= 99) {
                    pbPara.setIndicator("最宽");
                }
            }

            @Override
            public void onEnd(int progress) {

                // The same buckets become levels 0..4; progress 45 saves level 2, and the layout
                // is rebuilt.
                if (progress <= 19) {
                    ReadConfigManager.getInstance().setParagraphSpacing(0);
                } else if (progress > 19 && progress <= 39) {
                    ReadConfigManager.getInstance().setParagraphSpacing(1);
                } else if (progress > 39 && progress <= 59) {
                    ReadConfigManager.getInstance().setParagraphSpacing(2);
                } else if (progress > 59 && progress <= 79) {
                    ReadConfigManager.getInstance().setParagraphSpacing(3);
                } else if (progress > 79 && progress <= 99) {
                    ReadConfigManager.getInstance().setParagraphSpacing(4);
                }
                if (pageLoader != null) {
                    pageLoader.refreshLayout();
                }
            }
        });
        pbChapter.setListener(new StyleSeekBar.OnChapterChangeListener() {
            @Override
            public void onStart(int position) {

            }

            @Override
            public void onMove(int position) {
                if (position > -1 && position < chapterList.size()) {
                    tvChapter.setVisibility(View.VISIBLE);
                    // With position 4 in a directory of 120 chapters the tip reads "5/120" over
                    // the chapter name.
                    tvChapter.setText((position + 1) + "/" + chapterList.size() + "\n" + chapterList.get(position).getChapterName());
                    tvScrollChapter.setText(chapterList.get(position).getChapterName());

                }
            }

            @Override
            public void onEnd(int position) {
                if (position > -1 && position < chapterList.size() && pageLoader != null) {
                    Chapter chapter = chapterList.get(position);
                    // A locked target's cached files are deleted before the jump.
                    if(chapter.isLock()){
                        deleteChapterCache(chapter);
                    }
                    pageLoader.skipToChapter(chapter.getSortNum(), false, true);
                }
                tvChapter.removeCallbacks(hideChapterTipRunnable);
                // The tip hides 1.5 s after release, replacing any hide already pending.
                tvChapter.postDelayed(hideChapterTipRunnable, 1500);
            }
        });

        pbListen.setListener(new VoiceSeekBar.OnProgressChangeListener() {
            @Override
            public void onStart(int progress) {

            }

            @Override
            public void onMove(int progress) {

            }

            @Override
            public void onEnd(int progress) {
                // Speed is saved at once. If a unit is playing, code 99 is sent and the button
                // returns to the pause icon.
                listenSpeed = progress;
                ReadConfigManager.getInstance().setListenSpeed(listenSpeed);
                if (listenMode && currentListenUnit != null && !TextUtils.isEmpty(currentListenUnit.getContent())) {
                    sendStopListen();
                    listenPaused = false;
                    ivListenPlay.setImageResource(R.drawable.read_listen_pause);
                }
            }
        });

        mPageView.setTouchListener(new PageView.TouchListener() {
            @Override
            public void center() {
                // In listen mode a center tap toggles the listen panel instead of the reading
                // menus.
                if (listenMode) {
                    toggleListenPanel();
                    return;
                }
                toggleTopBottomBars(true);
            }

            @Override
            public boolean onTouch() {
                // Returns false when the tap only closed the menus.
                return !hideBottomIfVisible();
            }

            @Override
            public void cancel() {
            }

            @Override
            public void nextPage() {

            }

            @Override
            public void prePage() {

            }
        });
        pageLoader.setOnChapterChangeListener(new PageLoader.OnChapterChangeListener() {
            @Override
            public void onChapterChange(Chapter chapterTmp, int index) {
                if (chapterTmp != null) {
                    // chapter id 变化时重置切章时间
                    if (chapterTmp.getChapterId() != chapter.getChapterId()) {
                        // The change time is reset only when the chapter id actually differs.
                        chapterChangeTime = System.currentTimeMillis();
                    }
                    cacheCount = cacheCount + 1;
                    // 处理当前章节变化
                    currentChapter = chapter;
                    chapter = chapterTmp;
                    ArrayList<TxtPage> allCategoryCache = pageLoader.getPageList();
                    // In listen mode the old chapter's units are dropped and the service told,
                    // before the new units arrive.
                    if (listenMode) {
                        notifyListenChapterChange();
                    }
                    getPresenter().updateReadProgress(allCategoryCache,chapter,
                            bookId,index);
                    if (!chapter.isLock()) {
                        llSubscribe.removeAllViews();
                    } else {
                        // A locked chapter turned to: the subscribe view, and with auto-buy on
                        // the backend is asked to buy it from the balance.
                        showSubscribeView();
                        if (autoNext) {
                            getPresenter().subscribeChapter(PAY_TYPE_CHAPTER, "1", bookId,
                                    String.valueOf(chapter.getChapterId()), 1, chapter, true);
                        }
                    }
                    chapterSortNum = chapterTmp.getSortNum();
                    pageLoader.refreshChapter();
                    // The progress bar moves only when the sort number fits the current directory.
                    if (chapterSortNum < chapterList.size()) {
                        pbChapter.setValue(chapterSortNum);
                    }
                    // 查询分段信息
                    getPresenter().loadSegments(bookId, chapter.getChapterId());
                    if (chapter != null && !TextUtils.isEmpty(chapter.getChapterName())) {
                        tvScrollChapter.setText(chapter.getChapterName().replace('　',' ').trim());
                    }
                    // 翻到新章节时：有 lastChapterId 说明翻到了新章，上传旧章的 readend
                    if (chapter != null && currentChapter != null) {
                        if (chapter.getChapterId() != currentChapter.getChapterId() && !TextUtils.isEmpty(lastChapterId)) {
                            getPresenter().reportReadEnd(lastChapterId,
                                    currentChapter.getIsFee(),
                                    currentChapter.getIsBuy(),
                                    autoPay,UserManager.getInstance().isVip());
                            // ====== 打点：上一章阅读结束 ======
                            int chapterDuration = (int)((System.currentTimeMillis() - chapterStartTime) / 1000);
                            ReadAnalytics.trackChapterEnd(
                                    String.valueOf(currentChapter.getChapterId()),
                                    currentChapter.getChapterName(),
                                    currentChapter.isFree(),
                                    ReadConfigManager.getInstance().getPageModeName(),
                                    currentChapter.getIsBuy(),
                                    ReadConfigManager.getInstance().getThemeName(),
                                    String.valueOf(ReadConfigManager.getInstance().getTextSize()),
                                    bookId,
                                    bookName,
                                    Math.max(chapterDuration, 1)
                            );
                            lastChapterId = null; // 清空，等 lastContent 准备好了再上传 readstart
                        }
                        // lastContent 已就绪时，上传新章 readstart
                        if (!TextUtils.isEmpty(lastContent) && TextUtils.isEmpty(lastChapterId) && !chapterStartSent) {
                            chapterStartSent = true;
                            getPresenter().reportReadStart(lastContent, bookId, String.valueOf(chapter.getChapterId()), bookName, chapter.getChapterName(), chapter.getIsFee(), chapter.getIsBuy());
                            // ====== 打点：新章节阅读开始 ======
                            chapterStartTime = System.currentTimeMillis();
                            ReadAnalytics.trackChapterStart(
                                    String.valueOf(chapter.getChapterId()),
                                    chapter.getChapterName(),
                                    chapter.isFree(),
                                    ReadConfigManager.getInstance().getPageModeName(),
                                    chapter.getIsBuy(),
                                    ReadConfigManager.getInstance().getThemeName(),
                                    String.valueOf(ReadConfigManager.getInstance().getTextSize()),
                                    bookId,
                                    bookName
                            );
                        }
                    }
                }
            }

            @Override
            public void onLastChapter() {
                if (listenMode) {
                    exitListenMode();
                }
                ARouter.getInstance().build("/read/read/end")
                        .withString("bookId", bookId)
                        .withString("bookName", bookName)
                        .withBoolean( "isEnd", directoryEnd)
                        .withString("lastChapter", lastChapterName).navigation();
            }

            @Override
            public void requestChapters(Chapter requestChapter, boolean newMessage, boolean newDataCome) {
                // Type 0 fetches the chapter itself; the preload callbacks below use 2 for next
                // and 1 for previous.
                if (requestChapter == null) {
                    return;
                }
                getPresenter().requestChapter(requestChapter, bookId, 0, -1, newMessage, newDataCome);
            }

            @Override
            public void preloadNext(Chapter nextChapter, int currentChapterNumber) {
                getPresenter().requestChapter(nextChapter, bookId, 2, currentChapterNumber,false,false);
            }

            @Override
            public void preloadPrev(Chapter prevChapter, int currentChapterNumber) {
                // Locked previous chapters are not preloaded.
                if (!prevChapter.isLock()) {
                    getPresenter().requestChapter(prevChapter, bookId, 1, currentChapterNumber,false,false);
                }
            }

            @Override
            public void onNextChapter(Chapter chapter, int currentChapterNumber) {
                // When an unlocked chapter leads into a paid one, the last-free ad is requested;
                // adShown is never reset, so this happens at most once per activity.
                if (!ReadingActivity.this.chapter.isLock() && chapter.isPay() && !adShown) {
                    adShown = true;
                    getPresenter().loadAd("9", lastFreeAdConfig);
                }
            }

            @Override
            public void onCategoryFinish(List<Chapter> chapters) {
                // A finished directory enables the catalog dialog.
                chapterDialogEnabled = true;
            }

            @Override
            public void onFirstChapterLoaded() {
                // 第一章内容加载完成后加载章节目录
                getPresenter().getChapters(bookId,  false, true, null,0,false);
            }
        });
        mPageView.setOnInsertListener((() -> {
            return getInsertContainer();
        }));

        pageLoader.setOnPageChangeListener(new PageLoader.OnPageChangeListener(){
            @Override
            public void onPageChange(int pos, Chapter chapter, TxtPage page) {
                // Any inserted views of the previous page are cleared first.
                if (insertContainer != null) {
                    insertContainer.removeAllViews();
                }

                if (page != null) {
                    List<NovelDraw> draws = new ArrayList<>();
                    List<NovelDraw> preDraws = page.getPreDraws();
                    if (preDraws != null && preDraws.size() > 0) {
                        NovelDraw draw = preDraws.get(0);
                        draws.add(draw);
                    }

                    List<NovelDraw> curDraws = page.getDraws();
                    if (curDraws != null && curDraws.size() > 0) {
                        draws.addAll(curDraws);
                    }
                    // A plain text page with no pictures, or no page at all, clears every child
                    // view of the page view.
                    if(draws.size() == 0 && page.getType() == 0){
                        mPageView.removeAllViews();
                    }
                } else {
                    mPageView.removeAllViews();
                }
            }

            @Override
            public void onPageCountChange(int count) {
            }

            @Override
            public void onPageListChanged(List<TxtPage> pageList, int chapterSort, String chapter_name, int index) {
                // Only the scroll list reacts: its data is replaced by the loader's pages and
                // scrolled to the given page, where -1 or an index past the end means the top.
                if (adapterAttached) {
                    currentChapterSort = chapterSort;
                    pbChapter.setValue(currentChapterSort);
                    if(index == -1 || index >= pageList.size()) {
                        index = 0;
                    }
                    if(index > 0){
                        readAdapter.setList(pageList);
                        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                    }
                    else {
                        readAdapter.setList(pageList);
                        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    }
                    tvScrollChapter.setText(chapter_name);
                    // Both markers are set to the current sort so no neighbour load fires from the
                    // markers before the delayed preloads below.
                    prevChapterIndex = currentChapterSort;
                    currentPageIndex = currentChapterSort;
                    // After 350 ms the previous chapter, when unlocked, and the next chapter are
                    // preloaded.
                    rvList.postDelayed(()-> {
                        if(currentChapterSort - 1 >= 0 && currentChapterSort - 1 < chapterList.size()) {
                            Chapter preChapter = chapterList.get(currentChapterSort - 1);
                            if(!preChapter.isLock()) {
                                getPresenter().loadPrevChapter(currentChapterSort, prevChapterIndex, chapterList, pageLoader, bookId, false, false);
                            }
                        }
                        getPresenter().loadNextChapter(currentChapterSort, currentPageIndex, chapterList, pageLoader, bookId, false, false);
                    }, 350);
                }
            }

            @Override
            public void onPageDraw(int pos, Chapter chapter, TxtPage page) {
                // 非听书模式下，按页面第一行的 commentIndex 定位当前听书单元
                if (!listenMode && listenUnits != null && !listenUnits.isEmpty()) {
                    if(page != null){
                        // Every unit's skip flag and progress are reset before the unit under the
                        // page is located.
                        for (int i = 0; i < listenUnits.size(); i++) {
                            listenUnits.get(i).setSkip(false);
                            listenUnits.get(i).setProgress(0);
                        }
                        List<Line> lineList = page.getLines();
                        if(lineList != null && !lineList.isEmpty()) {
                            int commentIndex = lineList.get(0).getCommentIndex();
                            // The first line's comment index picks the unit, and indexes outside
                            // the list are ignored.
                            if(commentIndex >= 0 && commentIndex < listenUnits.size()) {
                                currentListenUnit = listenUnits.get(commentIndex);
                                listenIterator = listenUnits.listIterator();
                                skipToListenUnit(listenIterator, currentListenUnit);
                                currentListenUnit.findProgressByPage(pos);
                            }
                        }
                    }
                }
                if(listenMode){
                    scrollToUnit(currentListenUnit);
                    if(page != null) {
                        List<Line> lines = page.getLines();
                        if (lines == null || lines.isEmpty()) {
                            // In listen mode a page with no lines is skipped, so the voice never
                            // stops on an empty page.
                            mPageView.skipToNextPage();
                        }
                    }
                }
            }

            @Override
            public void onPageContent(String content) {
                listenText = content;
            }
        });
        pbLight.setListener(new LightSeekBar.OnLightChangeListener() {
            @Override
            public void onStart(int progress) {

            }

            @Override
            public void onMove(int progress) {

                // Brightness follows the thumb live without touching the follow-system setting.
                setBrightness(progress);
            }

            @Override
            public void onEnd(int progress) {

                // Releasing on a valid 0..255 value turns follow-system off and saves the value.
                if (progress > -1 && progress < 256) {
                    ReadConfigManager.getInstance().setFollowSystem(false);
                    tvFollow.setSelected(false);
                    setBrightness(progress);
                }
            }
        });
        // 截图监听
        screenShotHelper = ScreenShotHelper.with(this);
        // Every screenshot the helper detects uploads a read record through sendReadStat.
        screenShotHelper.setListener(page -> sendReadStat(page));
    }

    /**
     * Set by event code 1; onResume clears it when the chapter is locked.
     */
    private boolean isRestShown; // 浮层展示

    private AdConfig pageAdConfig;

    private AdShowResult adShowBanner;

    private Chapter lastReadChapter;

    /**
     * Reacts to app-wide event codes: reloads, floating messages, the reading-time ad check,
     * setting changes, directory reloads and shelf updates.
     */
    @Override
    protected void onEvent(EventMessage event) {
        super.onEvent(event);
        switch (event.getCode()) {
            case 1:
                isRestShown = true;
                break;
            case 84:
            case 134:
                if (chapter != null) {
                    // Codes 84 and 134 reload the current chapter through the longer
                    // loadChapterContent overload.
                    getPresenter().loadChapterContent(bookId, true, false,
                            chapter, 1, false, false);
                }
                break;
            case 54:
                try {
                    // A payload that is not a MessageBody is ignored by the catch.
                    MessageBody body = (MessageBody) event.getData();
                    viewFloating.showMessage(body);
                } catch (Exception e) {
                }
                break;
            case 115:
                // 阅读时长达到广告间隔时请求广告
                if (adConfig != null) {
                    Long time = (Long) event.getData();
                    String configParam = adConfig.getConfigParam();
                    // An empty config returns from the whole method, not just this case.
                    if (TextUtils.isEmpty(configParam)) return;
                    try {
                        JSONObject jsonObject = new JSONObject(configParam);
                        int interval = jsonObject.getInt("interval");
                        // The interval is in seconds and the time in milliseconds: an interval of
                        // 600 requests the ad once more than 600,000 ms have passed.
                        if (time > 1000L * interval) {
                            getPresenter().requestAdShow(adConfig.getAdType(), adConfig, true);
                        }
                    } catch (Exception e) {

                    }
                }
                break;
            case 71:
                // 阅读设置变化
                if (pageLoader != null) {
                    pageLoader.refreshSetting();
                }
                if (ReadConfigManager.getInstance().isKeepScreenOn()) {
                    getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                pbPara.setValue(ReadConfigManager.getInstance().getParaSpacing() * 20);
                applySegmentMode(ReadConfigManager.getInstance().getSegmentMode().ordinal());
                Object data = event.getData();
                if (data != null) {
                    // A payload, when present, is a PageMode; scroll maps to index 2 and the
                    // others go through by ordinal.
                    PageMode pageMode = (PageMode) data;
                    if (pageMode == PageMode.SCROLL) {
                        switchPageMode(2);
                    } else {
                        switchPageMode(pageMode.ordinal());
                    }
                }
                break;
            case 73:
                getPresenter().loadChapterContent(bookId, 0, false, chapter, false);
                break;
            case 80:
                getPresenter().getChapters(bookId, false, true, null, 0, false);
                break;
            case 39:
                onShelf = true;
                if (tvShelf.getVisibility() == View.VISIBLE) {
                    tvShelf.startAnimation(shelfHideAnimation);
                    tvShelf.setVisibility(View.GONE);
                }
                break;
            case 2:
                // The shelf flag is set only for this book's id, but the add button is hidden for
                // any id.
                CharSequence id = (CharSequence) event.getData();
                if (TextUtils.equals(id, bookId)) {
                    onShelf = true;
                }
                if (tvShelf.getVisibility() == View.VISIBLE) {
                    tvShelf.startAnimation(shelfHideAnimation);
                    tvShelf.setVisibility(View.GONE);
                }
                break;
            case 35:
                if (giftDialog != null && giftDialog.isShow()) {
                    giftDialog.refresh();
                }
                break;
        }
    }

    /**
     * @Desc 上报阅读时间
     */
    public void reportReadTime() {
        // Nothing is sent before the chapter clock starts or without a chapter.
        if (chapter == null || chapterOpenTime == 0) return;
        // Elapsed whole seconds, at least 1 when tracked: opened 95,500 ms ago gives 95.
        int seconds = (int) ((System.currentTimeMillis() - chapterOpenTime) / 1000);
        getPresenter().reportReading(bookId, lastContent, String.valueOf(chapter.getChapterId()),
                chapter.getChapterName(), String.valueOf(cacheCount));
        ReadAnalytics.trackReadTime(String.valueOf(chapter.getChapterId())
                , chapter.getChapterName(), chapter.isFree(),
                ReadConfigManager.getInstance().getThemeName(), chapter.getIsBuy(),
                ReadConfigManager.getInstance().getPageModeName(), String.valueOf(ReadConfigManager.getInstance().getTextSize()), bookId, bookName, Math.max(1, seconds));
    }

    /**
     * @Desc 新内容加载
     */
    @Override
    public void loadContent(boolean isLast, Chapter res, boolean append) {
        llSubscribe.removeAllViews();
        chapter = res;
        if (chapter.isLock()) {
            showSubscribeView();
        }
        for (int i = 0; i < chapterList.size(); i++) {
            if (chapterList.get(i).getChapterId() == chapter.getChapterId()) {
                chapterList.set(i, chapter);
                break;
            }
        }
        pageLoader.loadChapter(isLast, res, append);
    }

    /**
     * @Desc 进度条更新
     */
    public void updateChapterProgress(List<Chapter> chapterList, int idx) {
        // The slider spans 0..size-1 and moves only for an index inside the list; an empty list
        // leaves it unchanged.
        if (chapterList.size() > 0 && idx < chapterList.size() && idx > -1) {
            pbChapter.setMax(chapterList.size() - 1);
            pbChapter.setValue(idx);
        }
    }

    @Override
    public void onAdConfig(AdConfig config) {
        // Every reading ad config is stored and its ad requested straight away.
        adConfig = config;
        getPresenter().loadAd(adConfig.getAdType(), adConfig);
    }

    @Override
    public void onAddComment(Comment data, int position, int total) {
        if (segmentDialog != null) {
            // Passes position + 1 to the dialog, then refreshes the chapter's comment counts.
            segmentDialog.addReply(data, position + 1, total);
        }
        if (chapter != null) {
            getPresenter().loadSegmentCount(bookId, chapter.getChapterId());
        }
    }

    @Override
    public void onAddSegment(Comment data, int idx, int parentIdx, String content, int total) {
        if (segmentDialog != null) {
            segmentDialog.updateCommentCount(total);
        }
        if (chapter != null) {
            getPresenter().updateSegment(idx, parentIdx, 1, content);
            getPresenter().loadSegmentCount(bookId, chapter.getChapterId());
        }
    }

    @Override
    public void onAutoSubscribe(boolean isOn, boolean needShowSetting) {
        // Marks options as loaded and pushes the auto-buy state to the page loader, adapter,
        // subscribe view and switch.
        chapterLoading = true;
        autoNext = isOn;
        if (pageLoader != null) {
            pageLoader.setAutoSubscribe(autoNext);
            readAdapter.setAutoSubscribe(autoNext);
        }
        if (scrollSubscribeView != null) {
            scrollSubscribeView.setAuto(autoNext);
        }
        if (needShowSetting) {
            showReadOptions();
        }
        ivAutoNext.setSelected(autoNext);
    }

    @Override
    public void onAutoSubscribeReset(boolean isOn, boolean isAll, Chapter chapter) {
        autoNext = isOn;
        if (pageLoader != null) {
            pageLoader.setAutoSubscribe(autoNext);
        }
        // Turning auto-buy on also marks the book as shelved here and tracks it.
        if (!onShelf) {
            if (autoNext) {
                onShelf = true;
                ReadAnalytics.trackAddShelf("阅读器",
                        "自动订阅加入书架",
                        bookId, bookName);
            }
        }
        ivAutoNext.setSelected(autoNext);
    }

    @Override
    public void onBannerAd(AdConfig config) {
        bannerAdConfig = config;
        // The reminder text names the banner time in minutes, and the timer is started with the
        // same value.
        tvRestDesc.setText("你已经盯着屏幕" + bannerAdConfig.getBannerTime() + "分钟啦！");
        scheduleAdTimer(bannerAdConfig.getBannerTime());
    }

    @Override
    public void onBannerAdResult(AdShowResult result) {
        adShowBanner = result;
        // The rest panel shows only when hidden and when the backend says to; it slides away after
        // five seconds.
        if (llRest.getVisibility() == View.GONE && result.shouldShow()) {
            llRest.setVisibility(View.VISIBLE);
            llRest.startAnimation(bottomInAnim);
            llRest.removeCallbacks(hideRestRunnable);
            llRest.postDelayed(hideRestRunnable, 5000L);
        }
    }

    @Override
    public void onBuyFullSucc(String chapterId) {
        // A full-book purchase puts the book on the shelf and reloads the current chapter.
        onShelf = true;
        if (tvShelf.getVisibility() == View.VISIBLE) {
            tvShelf.startAnimation(shelfHideAnimation);
            tvShelf.setVisibility(View.GONE);
        }
        getPresenter().loadChapterContent(bookId, chapter.isLock(), false,
                chapter, 0, false, true);
    }

    @Override
    public void onChapterStart(ChapterStart start) {
        if (start != null) {
            lastChapterId = start.getReadChapterId();
            chapterStartSent = false;
        }
    }

    @Override
    public void onChargeList(ArrayList<ChargeItem> charges) {
        chargeItems.clear();
        if (charges != null && !charges.isEmpty()) {
            chargeItems.addAll(charges);
        }
    }

    /**
     * @Desc 退出
     */
    public void exitReader() {
        if (fromWelcome) {
            ARouter.getInstance().build("/read/novel")
                    .withString("novel_id", bookId)
                    .withString("page_from", "阅读器")
                    .withString("title_from", "阅读器")
                    .navigation(this, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            ReadingActivity.this.finish();
                        }
                    });
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Payment result, boolean isWxPay) {
        if (isWxPay) {
            try {
                // Any missing field or bad JSON drops the payment without a message.
                JSONObject json = new JSONObject(result.getOrderInfo());
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.packageValue = json.getString("package");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.sign = json.getString("sign");
                WxPayManager.getInstance().getApi().sendReq(req);

            } catch (Exception ignored) {
            }
        } else {
            Runnable payRunnable = () -> startAlipayPay(result);
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }
    @Override
    public void onDeleteSucc(int commentId, int type, Comment deleted) {
        if (segmentDialog != null) {
            segmentDialog.removeComment(commentId, type, deleted);
        }
        if (chapter != null) {
            getPresenter().loadSegmentCount(bookId, chapter.getChapterId());
        }
    }

    @Override
    public void onDestroy() {
        tvCount.removeCallbacks(countdownRunnable);
        if (chapter != null) {
            EventBusHelper.post(new EventMessage<>(40, new SyncHistoryEvent(bookId, chapter.getChapterId(), chapter.getChapterName())));
        }
        setListenMode(false);
        if (chapter != null && currentChapter != null && !TextUtils.isEmpty(lastChapterId) && chapter != null) {
            getPresenter().reportReadEnd(lastChapterId, chapter.getIsFee(), chapter.getIsBuy(), autoPay, UserManager.getInstance().isVip());
            int read = (int) ((System.currentTimeMillis() - chapterStartTime) / 1000);
            ReadAnalytics.trackChapterEnd(String.valueOf(chapter.getChapterId()),
                chapter.getChapterName(), chapter.isFree(), ReadConfigManager.getInstance().getPageModeName(),
                chapter.getIsBuy(), ReadConfigManager.getInstance().getThemeName(),
                String.valueOf(ReadConfigManager.getInstance().getTextSize()), bookId, bookName, Math.max(read, 1));
            lastChapterId = null;
        }
        EventBusHelper.post(new EventMessage<>(3));
        unregisterReceiver(batteryTimeReceiver);
        pageLoader = null;
        if (ttsServiceBound) {
            ttsServiceBound = false;
            unbindService(listenConnection);
        }
        listenHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetailSucc(NovelDetail result) {
        //同步作者信息
        Hawk.put(String.valueOf(result.getBookId()), new AuthorInfo(
            String.valueOf(result.getBookId()), result.getBookName(),
            result.getAuthorPhoto(), result.getAuthorId(),
            result.getAuthorName()));
        if (readAdapter != null) {
            readAdapter.setBookName(result.getBookName());
        }
        detail = result;
        if (pageLoader != null) {
            pageLoader.setBookName(result.getBookName());
            pageLoader.setNovelDetail(detail);
            readAdapter.setNovelDetail(detail);
        }
        autoNew = result.isAuto();
        autoPay = result.isMember();
        ivAutoNew.setSelected(autoNew);
        readAdapter.setMember(autoPay);
        discount = result.getDiscount();
        price = result.getPrice();
        onShelf = result.isShelf();
        if (chapter != null && chapter.isLock()) {
            showSubscribeView();
        }
    }

    /**
     * Menu, panel and listen controls share this click handler; each branch below is keyed by view
     * id.
     */
    @OnClick({
        R2.id.ll_listen, R2.id.ll_auto_next, R2.id.ll_auto_new, R2.id.ll_segment, R2.id.ll_page,
        R2.id.ll_setting_more, R2.id.iv_listen_last, R2.id.iv_listen_next,
        R2.id.iv_listen_play, R2.id.iv_listen, R2.id.ll_close, R2.id.iv_catalog,
        R2.id.tv_catalog, R2.id.iv_progress, R2.id.tv_progress, R2.id.iv_light,
        R2.id.tv_light, R2.id.iv_setting, R2.id.tv_setting, R2.id.iv_chapter_pre,
        R2.id.iv_chapter_next, R2.id.iv_back, R2.id.iv_option, R2.id.iv_recommend,
        R2.id.iv_reward, R2.id.iv_download, R2.id.tv_follow, R2.id.tv_shelf,
        R2.id.ll_rest, R2.id.tv_rest_ad, R2.id.ll_count, R2.id.ll_emotion, R2.id.ll_voice
    })
    public void onClick(View v) {
        int id = v.getId();
        // Offline, only leaving the reader or listen mode and the local panels still answer.
        if (!NetworkManager.getInstance().isConnected() && id != R.id.iv_back && id != R.id.ll_close && id != R.id.ll_rest
                && id != R.id.iv_progress && id != R.id.tv_progress && id != R.id.iv_light && id != R.id.tv_light
                && id != R.id.iv_setting && id != R.id.tv_setting) {
            return;
        }
        // "0" is the off value sent when a switch is turned off.
        String readClick = "0";
        if (id == R.id.ll_listen) {// 语音

        } else if (id == R.id.ll_auto_next) {// 自动购买
            // The new value is the inverse of the current one; the switch itself changes only in
            // the presenter callback.
            getPresenter().setAutoNext("1", bookId, autoNext ? "0" : "1", !autoNext, true, chapter);
            ReadAnalytics.trackAutoBuy(bookId, bookName, !autoNext ? "1" : readClick);
        } else if (id == R.id.ll_auto_new) {   // 自动追更
            getPresenter().setAutoNew(bookId, !autoNew ? "1" : readClick, !autoNew);
        } else if (id == R.id.ll_segment) {  // 阅读设置
            DialogHelper.show(this, new SegmentModeDialog(this, this::applyTextSize));
        } else if (id == R.id.ll_page) { // 翻页模式
            DialogHelper.show(this, new PageModeDialog(this, this::onSwitchPageMode));
        } else if (id == R.id.ll_setting_more) {   // 阅读设置-更多
            ARouter.getInstance().build("/read/read_config").navigation();
        } else if (id == R.id.iv_listen_last) { // 听书上一章
            // At sort 0 there is no previous chapter, so the service is not told of a change.
            if (chapter.getSortNum() != 0) {
                notifyListenChapterChange();
            }
            if (pageLoader != null) {
                pageLoader.skipPreChapter(true);
            }
        } else if (id == R.id.iv_listen_next) {  // 听书下一章
            notifyListenChapterChange();
            if (pageLoader != null) {
                pageLoader.skipNextChapter();
            }
        } else if (id == R.id.iv_listen_play) {   // 听书
            // The play button toggles the pause state and tells the service.
            listenPaused = !listenPaused;
            if (listenPaused) {
                ivListenPlay.setImageResource(R.drawable.read_listen_play);
                sendListenPauseState(true);
            } else {
                ivListenPlay.setImageResource(R.drawable.read_listen_pause);
                sendListenPauseState(false);
            }

        } else if (id == R.id.iv_listen) {   // 听书
            // Listening needs a login and an unlocked chapter. It then keeps the screen on and
            // binds the service; the rest continues in onServiceConnected.
            if (!LoginManager2.getInstance().isLogin()) {
                LoginManager.getInstance().toLogin();
                return;
            }
            if (chapter.isLock()) {
                ToastUtils.showShort("请先订阅本章节");
                return;
            }
            listenSpeed = ReadConfigManager.getInstance().getListenSpeed();
            // Speed range is 0..13.
            pbListen.setMax(13);
            pbListen.setValue(listenSpeed);
            // 防止听书期间息屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ttsServiceBound = bindService(new Intent(this, TtsService.class), listenConnection, Context.BIND_AUTO_CREATE);
        } else if (id == R.id.ll_close) {   // 听书退出
            tvCount.removeCallbacks(countdownRunnable);
            exitListenMode();
        } else if (id == R.id.iv_catalog || id == R.id.tv_catalog) {   // 目录
            updateBottomPanel(0);
            // The catalog needs the directory, which is requested on the first tap if missing.
            if (!chapterListLoaded) {
                getPresenter().getChapters(bookId, false, true, null, 0, false);
                return;
            }
            if (chapterDialogEnabled && chapterList != null && chapter != null) {
                chapterDialog = new ChapterDialog(this, chapterList, chapter, new ChapterDialog.OnChapterClickListener() {
                    @Override
                    public void onChapterClick(Chapter chapter) {
                        if (pageLoader != null) {
                            if (chapter.isLock()) {
                                deleteChapterCache(chapter);
                            }
                            // The chapter being left gets its read-end report before the jump.
                            if (!TextUtils.isEmpty(lastChapterId) && ReadingActivity.this.chapter != null) {
                                getPresenter().reportReadEnd(lastChapterId, ReadingActivity.this.chapter.getIsFee(),
                                    ReadingActivity.this.chapter.getIsBuy(), autoPay, UserManager.getInstance().isVip());
                                int read = (int) ((System.currentTimeMillis() - chapterStartTime) / 1000);
                                ReadAnalytics.trackChapterEnd(String.valueOf(ReadingActivity.this.chapter.getChapterId()),
                                    ReadingActivity.this.chapter.getChapterName(), ReadingActivity.this.chapter.isFree(),
                                    ReadConfigManager.getInstance().getPageModeName(), ReadingActivity.this.chapter.getIsBuy(),
                                    ReadConfigManager.getInstance().getThemeName(), String.valueOf(ReadConfigManager.getInstance().getTextSize()), bookId, bookName, Math.max(read, 1));
                                lastChapterId = null;
                            }
                            pageLoader.skipToChapter(chapter.getSortNum(), false, true);
                            toggleTopBottomBars(true);
                        }
                    }

                    @Override
                    public void onChapterDownload(Chapter chapter, int position) {
                        getPresenter().downloadChapters(String.valueOf(chapter.getChapterId()), bookId, !chapter.isPay());
                    }
                }, bookName, bookId, lastChapterName, directoryEnd);
                DialogHelper.show(this, chapterDialog);
            }
        } else if (id == R.id.iv_progress || id == R.id.tv_progress) {    // 进度
            updateBottomPanel(1);
        } else if (id == R.id.iv_light || id == R.id.tv_light) {    // 亮度
            updateBottomPanel(2);
        } else if (id == R.id.iv_setting || id == R.id.tv_setting) {    // 设置
            updateBottomPanel(3);
        } else if (id == R.id.iv_chapter_pre) {    // 上一章
            if (!chapterListLoaded) {
                getPresenter().getChapters(bookId, false, true, null, 0, false);
                return;
            }
            if (pageLoader != null) {
                // Paginated mode turns through the loader. Scroll mode scrolls to the previous
                // chapter's pages when loaded, or arms the marker and loads them.
                if (!adapterAttached) {
                    pageLoader.skipPreChapter(true);
                } else {
                    if (currentChapterSort == 0) {
                        return;
                    }
                    int pos = findPageIndex(currentChapterSort - 1, readAdapter.getData());
                    if (pos != NONE) {
                        ((LinearLayoutManager) rvList.getLayoutManager())
                            .scrollToPositionWithOffset(pos, 0);
                    } else {
                        prevChapterIndex = currentChapterSort;
                        getPresenter().loadPrevChapter(currentChapterSort, prevChapterIndex, chapterList, pageLoader, bookId, true, true);
                    }
                }
            }
        } else if (id == R.id.iv_chapter_next) {    // 下一章
            if (!chapterListLoaded) {
                getPresenter().getChapters(bookId, false, true, null, 0, false);
                return;
            }
            if (pageLoader != null) {
                if (!adapterAttached) {
                    pageLoader.skipNextChapter();
                } else {
                    // On the last chapter in scroll mode, the next button opens the end page.
                    if (currentChapterSort == (chapterList.size() - 1)) {
                        if (listenMode) {
                            exitListenMode();
                        }
                        ARouter.getInstance().build("/read/read/end")
                            .withString("bookId", bookId)
                            .withString("bookName", bookName)
                            .withBoolean("isEnd", directoryEnd)
                            .withString("lastChapter", lastChapterName)
                            .navigation();
                        return;
                    }
                    int pos = findPageIndex(currentChapterSort + 1, readAdapter.getData());
                    if (pos != NONE) {
                        ((LinearLayoutManager) rvList.getLayoutManager())
                            .scrollToPositionWithOffset(pos, 0);
                    } else {
                        currentPageIndex = currentChapterSort;
                        getPresenter().loadNextChapter(currentChapterSort, currentPageIndex, chapterList, pageLoader, bookId, true, true);
                    }
                }
            }
        } else if (id == R.id.iv_back) {    // 回退
            // The shelf prompt may take over; otherwise the reader closes.
            if (!promptAddShelf()) { // 没有提示加入书架，直接退出
                exitReader();
            }
        } else if (id == R.id.iv_option) {    // 操作
            // Options are fetched first until onAutoSubscribe reports them; after that the dialog
            // opens directly.
            if (!chapterLoading) {
                getPresenter().loadOptions(bookId, true);
            } else {
                if (detail == null) {
                    getPresenter().getNovelDetail(bookId);
                }
                showReadOptions();
            }
        } else if (id == R.id.iv_recommend) {    // 推荐
            // The gift dialog opens with type 3 for the recommend button and type 0 for the reward
            // button.
            giftDialog = new GiftDialog(this, 3, bookId);
            DialogHelper.show(this, true, giftDialog);
        } else if (id == R.id.iv_reward) {    // 打赏
            giftDialog = new GiftDialog(this, 0, bookId);
            DialogHelper.show(this, true, giftDialog);
        } else if (id == R.id.iv_download) { // 下载
            // Download needs the directory and the detail. Limited-free books, and member books
            // for VIP users, cannot be downloaded.
            if (chapterList.isEmpty() || !chapterListLoaded) {
                ToastUtils.showShort("正在获取章节列表");
                getPresenter().getChapters(bookId, false, true, null, 0, false);
                return;
            }
            if (detail == null) {
                ToastUtils.showShort("正在获取作品详情");
                getPresenter().getNovelDetail(bookId);
                return;
            }
            if (detail.isLimitFree()) {
                ToastUtils.showShort("限免书籍暂不支持下载");
                return;
            }
            if (detail.isMember() && UserManager.getInstance().isVip()) {
                ToastUtils.showShort("畅读书籍暂不支持下载");
                return;
            }
            getPresenter().getDownloadChapters(bookId, 1, true, chapter, true);
        } else if (id == R.id.tv_follow) { // 自动亮度
            toggleAutoBrightness();
        } else if (id == R.id.tv_shelf) {
            getPresenter().addShelf(bookId, false);
            ReadAnalytics.trackAddShelf("阅读器", "点击加入书架", bookId, bookName);
        } else if (id == R.id.ll_rest) {
            if (llRest.getVisibility() == View.VISIBLE) {
                llRest.removeCallbacks(hideRestRunnable);
                llRest.startAnimation(bottomAnimation);
                llRest.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_rest_ad) {
            if (adShowBanner != null) {
                showRewardAd(AdManager.getInstance().getAdIndex(), adShowBanner, "阅读器休息入口", 8);
            }
        } else if (id == R.id.ll_count) {
            // The chosen minutes go to startCountdown(minutes).
            DialogHelper.show(this, new TimingDialog(this, this::startCountdown));
        } else if (id == R.id.ll_emotion) {
            // Only voice 0 offers emotions.
            if (ReadConfigManager.getInstance().getVoiceIndex() != 0) {
                ToastUtils.showShort("该声音暂不支持多语气");
                tvEmotion.setText("通用");
                return;
            }
            DialogHelper.show(this, new EmotionDialog(this, this::refreshEmotion));
        } else if (id == R.id.ll_voice) {
            DialogHelper.show(this, new VoiceDialog(this, this::onCheckTtsPackage));
        }
    }

    /**
     * Posted 3 s after a locked chapter's units arrive in listen mode; it speaks the subscribe
     * hint.
     */
    public Runnable dismissRunnable = () -> showSubscribeHint();
    private boolean contentReady;

    @Override
    protected void onPause() {
        super.onPause();
        reportReadTime();
        MobclickAgent.onPageEnd("Reading");
        screenShotHelper.stopListen();
        if (timerDisposable != null) {
            if (!timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (isRestShown && chapter != null && chapter.isLock()) {
            isRestShown = false;

        }
        // Each return to the screen restarts the chapter clock and reports the chapter as opened.
        reportChapterOpen();
        MobclickAgent.onPageStart("Reading");
        screenShotHelper.startListen();
        if (bannerAdConfig != null) {
            scheduleAdTimer(bannerAdConfig.getBannerTime());
        }
    }

    @Override
    public void onDirectory(ArrayList<Chapter> chapters, boolean refreshCurrent, boolean isOpen, String bookName, String updateTime,
                            Chapter current, boolean end, int sort, boolean autoNext) {
        chapterListLoaded = true;
        directoryEnd = end;
        chapterList.clear();
        chapterList.addAll(chapters);
        if (pageLoader != null) {
            pageLoader.setChapterList(chapterList);
        }
        updateChapterProgress(chapterList, chapterSortNum);
        if (refreshCurrent) {
            if (pageLoader != null) {
                // The reader jumps only when the directory's current chapter is the one being
                // read.
                if (current.getChapterId() == chapter.getChapterId()) {
                    pageLoader.skipToChapter(current.getSortNum(), false, true);
                }
                // Auto-buy is switched on when the directory says so and it is still off locally.
                if (autoNext && !this.autoNext) {
                    getPresenter().setAutoNext("1", bookId, "1", true,
                            true, current);
                    ReadAnalytics.trackAutoBuy(bookId, this.bookName, "1");
                }
            }
        } else if (adapterAttached) {
            currentChapterSort = chapter.getSortNum();
            prevChapterIndex = currentChapterSort;
            currentPageIndex = currentChapterSort;
            if (currentChapterSort - 1 >= 0 && currentChapterSort - 1 < chapterList.size()
                    && !chapterList.get(prevChapterIndex - 1).isLock()) {
                getPresenter().loadPrevChapter(currentChapterSort, prevChapterIndex,
                        chapterList, pageLoader, bookId,false, false);
            }
            getPresenter().loadNextChapter(currentChapterSort, currentPageIndex, chapterList,
                    pageLoader, bookId,false, false);

        }

        if (!TextUtils.isEmpty(bookName)) {
            this.bookName = bookName;
        }
        if (!TextUtils.isEmpty(updateTime)) {
            // The updateTime argument is stored in lastChapterName, which the end page and catalog
            // receive.
            lastChapterName = updateTime;
        }
        onDownload();
    }

    @Override
    public void onDiscount(UserAccount account, int discount, boolean update, Chapter chapter, boolean limitFree) {
        userAccount = account;
        UserManager.getInstance().setAccount(account);
        readAdapter.setAccount(userAccount);
        if (subscribeDialog != null && subscribeDialog.isShow()) {
            subscribeDialog.setAccount(userAccount);
        }

        if (update) {
            showSubscribeDialog(chapter);
        }
        if (detail != null && this.chapter != null && this.chapter.isLock()) {
            showSubscribeView();
        }
    }

    @Override
    public void onExpand(ArrayList<Comment> comments, int total, int segmentId) {
        if (segmentDialog != null) {
            segmentDialog.appendComments(comments, total, segmentId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // volume and left/right keys turn pages when enabled in the settings
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!listenMode && ReadConfigManager.getInstance().isVolumeTurnPage()) {
                    boolean previous = keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
                    if (adapterAttached) {
                        if (previous) {
                            rvList.smoothScrollBy(0, -pageHeight);
                        } else {
                            rvList.smoothScrollBy(0, pageHeight);
                        }
                        return true;
                    } else {
                        return previous ? mPageView.prevPage() : mPageView.nextPage();
                    }
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            // Back first closes the download dialog, then lets the shelf prompt take over, and
            // only then exits.
            case KeyEvent.KEYCODE_BACK:
                if (downloadDialog != null && downloadDialog.isShow()) {
                    downloadDialog.dismiss();
                    return true;
                }

                if (promptAddShelf()) {
                    return true;
                }
                exitReader();
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLastFree(AdShowResult result) {
        // Only a positive backend answer opens the last-free ad dialog.
        if (result.shouldShow()) {
            // The dialog is skipped while the interval ad dialog is open, while shelf ads are
            // blocked, or while a copy of this dialog is still open.
            if (!intervalAdDialogClosed || !canShowShelfAd || !lastFreeAdDialogClosed) {
                return;
            }
            DialogHelper.showDialog(this, new ReadingAdDialog(this, 9, lastFreeAdConfig, result, new ReadingAdDialog.onAdListener() {
                @Override
                public void showAd(AdShowResult adShowResult) {
                    showRewardAd(AdManager.getInstance().getNextIndex(), adShowResult, "收费前一章入口", 9);
                }
            }), new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    lastFreeAdDialogClosed = true;
                }

                @Override
                public void onShow(BasePopupView popupView) {
                    // lastFreeAdDialogClosed stays false from show to dismiss, which blocks the interval
                    // ad dialog and a second copy of this dialog.
                    lastFreeAdDialogClosed = false;
                }
            });
        }
    }

    @Override
    public void onLikeSegment(int segmentId) {
        if (segmentDialog != null) {
            segmentDialog.onLiked(segmentId);
        }
    }

    @Override
    public void onListenUnits(ArrayList<ListenUnit> units, int currentPosition, ArrayList<TxtPage> txtPages, boolean lock) {
        ivListenNext.removeCallbacks(dismissRunnable);
        if (listenMode) {
            sendListenChapterChange();
        }
        if (lock) {
            listenUnits.clear();
            if (listenMode) {
                ivListenNext.postDelayed(dismissRunnable, 3000);
            }
        } else {
            listenUnits.clear();
            listenUnits.addAll(units);
            if (listenUnits.size() > 0) {
                listenIterator = listenUnits.listIterator();
                currentListenUnit = listenIterator.next();
                if (listenMode) {
                    sendContentToService(currentListenUnit.getContent());
                }
            }
            // When not listening and opening on a page past the first, the cursor is moved to the
            // unit under that page's first line, and every unit's progress is set from that page.
            if (!listenMode) {
                if (currentPosition != 0 && txtPages != null &&
                        txtPages.size() > 0 && currentPosition < txtPages.size()) {
                    TxtPage page = txtPages.get(currentPosition);
                    if (listenUnits == null || listenUnits.isEmpty() || page == null) {
                        return;
                    }
                    List<Line> pageLines = page.getLines();
                    if (pageLines == null || pageLines.isEmpty()) {
                        return;
                    }
                    Line firstLine = pageLines.get(0);
                    int paragraphId = firstLine.getCommentIndex();
                    if (paragraphId < 0 || paragraphId >= listenUnits.size()) {
                        return;
                    }
                    currentListenUnit = listenUnits.get(paragraphId);
                    listenIterator = listenUnits.listIterator();
                    skipToListenUnit(listenIterator, currentListenUnit);
                    currentListenUnit.findProgressByPage(currentPosition);
                    for (int i = 0; i < listenUnits.size(); i++) {
                        ListenUnit listenUnit = listenUnits.get(i);
                        listenUnit.findProgressByPage(currentPosition);
                    }
                }
            }
        }
    }

    @Override
    public void onLoadContentError(Chapter chapter) {
        this.chapter = chapter;

        if (pageLoader != null) {
            pageLoader.resetContent();
        }
        pageLoader.openChapter(false, chapter, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showShort("支付成功！");
            getPresenter().loadChapterContent(bookId, 0, false, chapter, false);
        } else {
            ToastUtils.showShort("支付失败，请重试!");
        }
    }

    @Override
    public void onReadStart(ReadStart readStart) {
        this.readStart = readStart;
        lastContent = readStart.getReadId();
        if (TextUtils.isEmpty(lastChapterId)) {
            if (chapter != null && !chapterStartSent) {
                chapterStartSent = true;
                getPresenter().reportReadStart(lastContent, bookId,
                        String.valueOf(chapter.getChapterId()), bookName, chapter.getChapterName(),
                        chapter.getIsFee(), chapter.getIsBuy());
                chapterStartTime = System.currentTimeMillis();
                ReadAnalytics.trackChapterStart(String.valueOf(chapter.getChapterId()), chapter.getChapterName(),
                        chapter.isFree(), ReadConfigManager.getInstance().getPageModeName(), chapter.getIsBuy(),
                        ReadConfigManager.getInstance().getThemeName(),
                        String.valueOf(ReadConfigManager.getInstance().getTextSize()), bookId, bookName);
            }
        }
    }

    @Override
    public void onReadingBack(AdConfig config) {
        backAdConfig = config;
        getPresenter().loadBackAd(backAdConfig.getAdType());
    }

    @Override
    public void onSegmentComments(ArrayList<Comment> comments, int total, int segmentId, int chapterId, String content) {
        if (segmentDialog != null) {
            segmentDialog.setComments(comments, total, segmentId, content);
        }
    }

    @Override
    public void onSegments(ArrayList<SegmentNum> segments, int chapterId, int myComment) {
        if (adapterAttached) {
            if (readAdapter != null && !readAdapter.getData().isEmpty()) {
                List<TxtPage> txtPages = readAdapter.getData();
                for (int i = 0; i < txtPages.size(); i++) {
                    if (txtPages.get(i).getChapter_id() == chapterId) {
                        txtPages.get(i).setSegments(segments);
                        readAdapter.notifyItemChanged(i, 0);
                    }
                }
            }
        } else if (pageLoader != null) {
            pageLoader.setSegments(chapterId, segments);
            if (ReadConfigManager.getInstance().getSegmentMode() != SegmentMode.HIDE) {
                pageLoader.refreshPage();
            }
        }

        if (scrollSubscribeView != null && scrollSubscribeView.getParent() != null) {
            scrollSubscribeView.setCommentNum(myComment);
        }

        // An arrival comment index opens the matching paragraph's comments once, then resets to 0.
        if (commentIndex != 0) {
            for (int i = 0; i < segments.size(); i++) {
                SegmentNum number = segments.get(i);
                if (commentIndex == number.getParagraphIndex()) {
                    if (chapter != null) {
                        showSegmentComment(number.getParagraphId(), commentIndex, number.getTotal(), "",
                                chapter.getChapterId());
                        commentIndex = 0;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onSubAdResult(AdShowResult showResult) {
        adShowResult2 = showResult;
        if (readAdapter != null) {
            readAdapter.setAdResult(showResult);
            readAdapter.setAdConfig(endAdConfig);
        }
        if (scrollSubscribeView != null) {
            scrollSubscribeView.setResult(showResult);
            scrollSubscribeView.setConfig(endAdConfig);
        }
    }

    @Override
    public void onSubAdReward(AdShowResult result) {
        adShowResult2 = result;
        if (result.shouldShow()) {
            showRewardAd(AdManager.getInstance().getNextIndex(), result, "订阅入口", 10);
        } else {
            ToastUtils.showShort("暂时没有广告哦");
        }
    }

    @Override
    public void onSubscribe(Chapter chapter, int sort, boolean update) {
        onShelf = true;
        if (tvShelf.getVisibility() == View.VISIBLE) {
            tvShelf.startAnimation(shelfHideAnimation);
            tvShelf.setVisibility(View.GONE);

        }
        getPresenter().loadChapterContent(bookId, true, false, chapter,
                sort, update, sort > 200);
    }

    @Override
    public void onVoiceTts(ArrayList<TtsRes> voices) {
        try {
            Message message = new Message();
            message.what = 100;
            serviceMessenger.send(message);
        } catch (Exception ignored) {
        }
        checkTtsPackage(ReadConfigManager.getInstance().getVoiceIndex());
    }

    // Applies the given page style to the toolbars, icons, seek bars, rest panel and system bars.
    public void applyPageStyle(PageStyle pageStyle) {
        int mode = ReadConfigManager.getInstance().getStatusBarMode();
        // The tool colour becomes the default bar colour used by the system-bar calls below.
        defaultNavColor = pageStyle.getToolColor();
        rlTop.setBackgroundColor(ContextCompat.getColor(this, pageStyle.getToolColor()));
        llLight.setBackgroundColor(ContextCompat.getColor(this, pageStyle.getToolColor()));
        llBottom.setBackgroundColor(ContextCompat.getColor(this, pageStyle.getToolColor()));
        llListen.setBackgroundColor(ContextCompat.getColor(this, pageStyle.getToolColor()));
        rlScroll.setBackgroundColor(ContextCompat.getColor(this, pageStyle.getBgColor()));
        ivBack.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivListen.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivReward.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivRecommend.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivDownload.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivOption.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));

        tvScrollChapter.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvPageSelect.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvAutoNext.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvAutoNew.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvPage.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvPageSelect.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvSegment.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvVoice.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvEmotion.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvSegmentSelect.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvVoiceSelect.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvTip.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvEmotionSelect.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvMore.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvCatalog.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvProgress.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvLight.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        tvSetting.setTextColor(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivCatalog.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivProgress.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivLight.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        ivSetting.setColorFilter(ContextCompat.getColor(this, pageStyle.getFontColor()));
        pbFont.setColor(pageStyle);
        pbChapter.setColor(pageStyle);
        pbLight.setColor(pageStyle);
        pbPara.setColor(pageStyle);
        pbListen.setColor(pageStyle);
        ivRecycler.setImageResource(pageStyle.getBgColor());
        // In scroll mode loaded pages are rebound to pick up the new colours.
        if (adapterAttached && readAdapter != null && !readAdapter.getData().isEmpty()) {
            readAdapter.notifyDataSetChanged();
        }

        // The rest panel is first reset to its day look; the night case overrides it.
        llRestContent.setBackgroundResource(R.drawable.bg_white_8_day);
        tvRestTitle.setTextColor(ContextCompat.getColor(this, R.color.text_title));
        tvRestDesc.setTextColor(ContextCompat.getColor(this, R.color.text_777));
        tvRestAd.setBackgroundResource(R.drawable.bg_style_gradient_18_day);
        tvRestAd.setTextColor(ContextCompat.getColor(this, R.color.text_white));

        // Night mode is cleared here and set again only in the night case.
        ReadConfigManager.getInstance().setNightMode(false);
        switch (pageStyle) {
            case BG_WHITE:
                tvShelf.setBackgroundResource(R.drawable.bg_read_add_shelf_white);
                ivChapterPre.setImageResource(R.drawable.read_arrow_pre_white);
                ivChapterNext.setImageResource(R.drawable.read_arrow_next_white);
                tvFollow.setTextColor(ContextCompat.getColorStateList(this, R.color.read_follow_text_white_selector));
                tvFollow.setBackgroundResource(R.drawable.read_button_follow_selector_white);
                ivAutoNext.setImageResource(R.drawable.read_switch_white_selector);
                ivAutoNew.setImageResource(R.drawable.read_switch_white_selector);
                llPage.setBackgroundResource(R.drawable.read_subscribe_button_white_20);
                llSegment.setBackgroundResource(R.drawable.read_subscribe_button_white_20);
                llVoice.setBackgroundResource(R.drawable.read_subscribe_button_white_20);
                llEmotion.setBackgroundResource(R.drawable.read_subscribe_button_white_20);
                llMore.setBackgroundResource(R.drawable.read_subscribe_button_white_20);
                ivSegmentSelect.setImageResource(R.drawable.icon_arrow_white);
                ivVoiceSelect.setImageResource(R.drawable.icon_arrow_white);
                ivEmotionSelect.setImageResource(R.drawable.icon_arrow_white);
                ivPageSelect.setImageResource(R.drawable.icon_arrow_white);
                ivMoreSelect.setImageResource(R.drawable.icon_arrow_white);
                llCount.setBackgroundResource(R.drawable.read_speaker_white);
                tvCount.setTextColor(ContextCompat.getColorStateList(this, R.color.read_speaker_white));
                ivListenCount.setColorFilter(ContextCompat.getColor(this, R.color.read_color_progress_white));
                break;
            case BG_GREEN:
                tvShelf.setBackgroundResource(R.drawable.bg_read_add_shelf_green);
                ivChapterPre.setImageResource(R.drawable.read_arrow_pre_green);
                ivChapterNext.setImageResource(R.drawable.read_arrow_next_green);
                tvFollow.setTextColor(ContextCompat.getColorStateList(this, R.color.read_follow_text_green_selector));
                tvFollow.setBackgroundResource(R.drawable.read_button_follow_selector_green);
                ivAutoNext.setImageResource(R.drawable.read_switch_green_selector);
                ivAutoNew.setImageResource(R.drawable.read_switch_green_selector);
                llPage.setBackgroundResource(R.drawable.read_subscribe_button_green_20);
                llSegment.setBackgroundResource(R.drawable.read_subscribe_button_green_20);
                llVoice.setBackgroundResource(R.drawable.read_subscribe_button_green_20);
                llEmotion.setBackgroundResource(R.drawable.read_subscribe_button_green_20);
                llMore.setBackgroundResource(R.drawable.read_subscribe_button_green_20);
                ivSegmentSelect.setImageResource(R.drawable.read_subscribe_arrow_green);
                ivVoiceSelect.setImageResource(R.drawable.read_subscribe_arrow_green);
                ivEmotionSelect.setImageResource(R.drawable.read_subscribe_arrow_green);
                ivPageSelect.setImageResource(R.drawable.read_subscribe_arrow_green);
                ivMoreSelect.setImageResource(R.drawable.read_subscribe_arrow_green);
                llCount.setBackgroundResource(R.drawable.read_speaker_green);
                tvCount.setTextColor(ContextCompat.getColorStateList(this, R.color.read_speaker_green));
                ivListenCount.setColorFilter(ContextCompat.getColor(this, R.color.read_color_progress_green));
                break;
            case BG_YELLOW:
                tvShelf.setBackgroundResource(R.drawable.bg_read_add_shelf_yellow);
                ivChapterPre.setImageResource(R.drawable.read_arrow_pre_yellow);
                ivChapterNext.setImageResource(R.drawable.read_arrow_next_yellow);
                tvFollow.setTextColor(ContextCompat.getColorStateList(this, R.color.read_follow_text_yellow_selector));
                tvFollow.setBackgroundResource(R.drawable.read_button_follow_selector_yellow);
                ivAutoNext.setImageResource(R.drawable.read_switch_yellow_selector);
                ivAutoNew.setImageResource(R.drawable.read_switch_yellow_selector);
                llPage.setBackgroundResource(R.drawable.read_subscribe_button_yellow_20);
                llSegment.setBackgroundResource(R.drawable.read_subscribe_button_yellow_20);
                llVoice.setBackgroundResource(R.drawable.read_subscribe_button_yellow_20);
                llEmotion.setBackgroundResource(R.drawable.read_subscribe_button_yellow_20);
                llMore.setBackgroundResource(R.drawable.read_subscribe_button_yellow_20);
                ivSegmentSelect.setImageResource(R.drawable.read_subscribe_arrow_yellow);
                ivVoiceSelect.setImageResource(R.drawable.read_subscribe_arrow_yellow);
                ivEmotionSelect.setImageResource(R.drawable.read_subscribe_arrow_yellow);
                ivPageSelect.setImageResource(R.drawable.read_subscribe_arrow_yellow);
                ivMoreSelect.setImageResource(R.drawable.read_subscribe_arrow_yellow);
                llCount.setBackgroundResource(R.drawable.read_speaker_yellow);
                tvCount.setTextColor(ContextCompat.getColorStateList(this, R.color.read_speaker_yellow));
                ivListenCount.setColorFilter(ContextCompat.getColor(this, R.color.read_color_progress_yellow));
                break;
            case BG_NIGHT:
                tvShelf.setBackgroundResource(R.drawable.bg_read_add_shelf_night);
                ivChapterPre.setImageResource(R.drawable.read_arrow_pre_night);
                ivChapterNext.setImageResource(R.drawable.read_arrow_next_night);
                tvFollow.setTextColor(ContextCompat.getColorStateList(this, R.color.read_follow_text_night_selector));
                tvFollow.setBackgroundResource(R.drawable.read_button_follow_selector_night);
                ivAutoNext.setImageResource(R.drawable.read_switch_night_selector);
                ivAutoNew.setImageResource(R.drawable.read_switch_night_selector);
                llPage.setBackgroundResource(R.drawable.read_subscribe_button_night_20);
                llSegment.setBackgroundResource(R.drawable.read_subscribe_button_night_20);
                llVoice.setBackgroundResource(R.drawable.read_subscribe_button_night_20);
                llEmotion.setBackgroundResource(R.drawable.read_subscribe_button_night_20);
                llMore.setBackgroundResource(R.drawable.read_subscribe_button_night_20);
                ivSegmentSelect.setImageResource(R.drawable.icon_arrow_night);
                ivVoiceSelect.setImageResource(R.drawable.icon_arrow_night);
                ivEmotionSelect.setImageResource(R.drawable.icon_arrow_night);
                ivPageSelect.setImageResource(R.drawable.icon_arrow_night);
                ivMoreSelect.setImageResource(R.drawable.icon_arrow_night);

                ReadConfigManager.getInstance().setNightMode(true);
                llRestContent.setBackgroundResource(R.drawable.bg_white_8_night);
                tvRestTitle.setTextColor(ContextCompat.getColor(this, R.color.text_title_night));
                tvRestDesc.setTextColor(ContextCompat.getColor(this, R.color.text_888));
                tvRestAd.setBackgroundResource(R.drawable.bg_style_gradient_18_night);
                tvRestAd.setTextColor(ContextCompat.getColor(this, R.color.text_style_white_night));
                llCount.setBackgroundResource(R.drawable.read_speaker_night);
                tvCount.setTextColor(ContextCompat.getColorStateList(this, R.color.read_speaker_night));
                ivListenCount.setColorFilter(ContextCompat.getColor(this, R.color.read_color_progress_night));
                break;
        }
        // Status-bar mode 2 uses black bars, mode 1 the tool colour for the status bar with a
        // black navigation bar, and the rest the tool colour for both.
        if (mode == 2) {
            ImmersionBar.with(this)
                    .statusBarColor(R.color.black)
                    .statusBarDarkFont(pageStyle != PageStyle.BG_NIGHT)
                    .navigationBarColor(R.color.black)
                    .init();
        } else if (mode == 1) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(pageStyle != PageStyle.BG_NIGHT)
                    .statusBarColor(defaultNavColor)
                    .navigationBarColor(R.color.black)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(pageStyle != PageStyle.BG_NIGHT)
                    .statusBarColor(defaultNavColor)
                    .navigationBarColor(defaultNavColor)
                    .init();
        }
        // The window background takes the tool colour as well.
        getWindow().setBackgroundDrawableResource(defaultNavColor);
    }
    private boolean hasInitialized;
    private int listenPageSort = 0;

    @Override
    public int getLayoutId() {
        return R.layout.read_activity_reading;
    }

    @Override
    protected boolean useImmersion() {
        return true;
    }

    @Override
    public void scrollNext(ArrayList<TxtPage> list, boolean byScroll, int nextChapterSort) {
        if (!adapterAttached || readAdapter.getData().isEmpty()) {
            return;
        }
        if (list != null && !list.isEmpty()) {
            TxtPage txtPage = list.get(0);
            if (!containsChapter(readAdapter.getData(), txtPage)) {
                readAdapter.addData(list);
                readAdapter.updateLoadState(true);
                if (byScroll) {
                    int position = findPageIndex(nextChapterSort, readAdapter.getData());
                    if (position != NONE) {
                        // A jump to the new chapter scrolls 50 ms later, and 200 ms later the
                        // following chapter is preloaded.
                        ivChapterNext.postDelayed(() ->  scrollToPosition(position), 50);
                        ivChapterNext.postDelayed(this::reloadPages, 200);
                    }
                }
            } else {
                int sort = currentPageIndex + 1;
                getPresenter().loadNextChapter(sort, chapterList, pageLoader, bookId, false, isLocal, false);
            }
        }
    }

    @Override
    public void scrollPre(ArrayList<TxtPage> list, boolean byScroll, int chapter_sort) {
        if (!adapterAttached || readAdapter.getData().isEmpty() || list == null || list.isEmpty()) {
            return;
        }
        TxtPage txtPage = list.get(0);
        if (!containsChapter(readAdapter.getData(), txtPage)) {
            readAdapter.addData(0, list);
            if (byScroll) {
                ivChapterPre.postDelayed(() -> scrollToTop(), 50);
                cachedPageIndex = 0;
                if (readAdapter.getData().size() > 0) {
                    currentPage = readAdapter.getItem(cachedPageIndex);
                    if (currentPage != null) {
                        final int currentSort = currentPage.getChapterSort();
                        if (currentSort != currentChapterSort) {
                            currentChapterSort = currentSort;
                            tvScrollChapter.setText(currentPage.getChapter_name());
                            if (findPageIndex(currentChapterSort - 1, readAdapter.getData()) != NONE) {
                                prevChapterIndex = currentChapterSort - 1;
                            }
                            if (findPageIndex(currentChapterSort + 1, readAdapter.getData()) != NONE) {
                                currentPageIndex = currentChapterSort + 1;
                            }
                        }
                    }
                }
            } else {
                readAdapter.updateLoadState(false);
            }
        }
    }

    @Override
    public void showAd(AdConfig adConfig, AdShowResult adShowResult) {
        if (!canShowShelfAd) {
            return;
        }
        if (!intervalAdDialogClosed) {
            return;
        }
        if (!lastFreeAdDialogClosed) {
            return;
        }
        DialogHelper.showDialog(this, new ReadingAdDialog(this, 6, adConfig, adShowResult, this::onRewardAdResult), new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                intervalAdDialogClosed = true;
            }

            @Override
            public void onShow(BasePopupView popupView) {
                intervalAdDialogClosed = false;
            }
        });
    }

    @Override
    public void onBackAdResult(AdShowResult result) {
        adShowResult = result;
    }

    @Override
    public void onAutoSubscribeReset(boolean autoSub) {
        autoNew = autoSub;
        ivAutoNew.setSelected(autoNew);
        ToastUtils.showShort(autoNew ? "开启成功" : "关闭成功");
    }

    @Override
    public void onChargeListError(Throwable e) {
    }

    @Override
    public void onCreateError(Throwable e) {
        ToastUtils.showShort(e.getMessage());
    }

    @Override
    public void onDownloadDelay(String freeIds, String payId, String chapterIds, int totalFee,
                                boolean payType, boolean isAuto, long delay) {
        tvSetting.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().requestDownload(freeIds, payId, chapterIds, totalFee, payType, isAuto);
            }
        }, delay);
    }

    @Override
    public void onChapterDownload(String freeIds, String payId) {
        // payId is passed as the paid ids and freeIds as the free ids.
        runOnUiThread(() -> downloadSelected(payId, freeIds));
    }

    @Override
    public void onDownload() {
        runOnUiThread(this::downloadChapters);
    }

    @Override
    public void onSubAd(AdConfig bean) {
        // Kept so the adapter and subscribe view get it with the ad result in onSubAdResult.
        endAdConfig = bean;
        // Whether the subscribe view offers its reward video is the backend's answer.
        getPresenter().loadAd(bean.getAdType(), bean);
    }

    @Override
    public void onLastFreeAd(AdConfig bean) {
        lastFreeAdConfig = bean;
    }

    @Override
    public void preloadNext(int bookId, Chapter chapter) {
        pageLoader.preloadNextChapter(bookId, chapter.getIsFee(), chapter.getIsBuy(), chapter.getVersion());
    }

    @Override
    public void preloadPrev(int bookId, Chapter chapter) {
        pageLoader.preloadPrevChapter(bookId, chapter.getIsFee(), chapter.getIsBuy(), chapter.getVersion());
    }

    @Override
    public void updatePrePage(int currentChapterId) {
        prevChapterIndex = currentChapterId;
    }

    @Override
    public void updateNextPage(int currentChapterId) {
        currentPageIndex = currentChapterId;
    }

    @Override
    public void onDetailError(Throwable e) {
        ToastUtils.showShort(e.getMessage());
    }

    @Override
    public void onDiscountError(Throwable e) {
        ToastUtils.showShort(e.getMessage());
    }

    @Override
    public void onDirectoryError(Throwable e) {
        ToastUtils.showShort(e.getMessage());
    }

    @Override
    public void onScrollPrevLocked(Chapter chapter, boolean isScroll) {
    }

    @Override
    public void onScrollNextLocked(Chapter chapter, boolean isScroll) {
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showShort(message);
    }

    /**
     * Turns a tick into a remaining count: tick 3 gives 7.
     */
    private static Long subtract(int left, Long right) throws Throwable {
        return left - right;
    }

    private ViewGroup getInsertContainer() {
        return insertContainer;
    }

    /**
     * Hides both bars; applyStatusBarStyle posts it 100 ms after setting mode 0.
     */
    private void hideStatusBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    private void onExitListen() {
        exitListenMode();
    }

    /**
     * Spoken as normal content, so listening on a locked chapter ends with this hint.
     */
    private void showSubscribeHint() {
        sendContentToService("阁下，请先订阅章节哦。开启自动订阅，听书更流畅。");
    }

    private void onSwitchPageMode(int mode) {
        switchPageMode(mode);
    }

    private void onCheckTtsPackage(int voiceIndex) {
        checkTtsPackage(voiceIndex);
    }

    private void scrollToPosition(int position) {
        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    /**
     * Requests the chapter after the current one once a jump has settled.
     */
    private void reloadPages() {
        getPresenter().loadNextChapter(currentChapterSort, currentPageIndex, chapterList, pageLoader, bookId, false, false);
    }

    private void scrollToTop() {
        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    /**
     * Reward from the interval ad dialog.
     */
    private void onRewardAdResult(AdShowResult result) {
        showRewardAd(AdManager.getInstance().getAdIndex(), result, "阅读器热启动弹框", 6);
    }

    /**
     * Relays the user's answer to the ad SDK's download callback.
     */
    private void showDownloadConfirm(Activity activity, int chapterCount, String notice,
                                     DownloadConfirmCallBack callBack) {
        DialogHelper.showConfirmDialog(activity, "是否下载广告应用？", "下载完成后会自动提醒安装", "取消", "下载", new DownloadConfirmDialogListener(this, callBack));
    }

    private void setupInsets() {
        // Insets reaching the top bar drive applyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(rlTop, this::applyWindowInsets);
    }

    /**
     * Builds the paragraph dialog and stores it in segmentDialog so presenter callbacks reach it;
     * its listener routes deletes, paging, replies, likes and new comments to the presenter.
     */
    private SegmentDialog createSegmentDialog(int paragraphId, int paragraphIndex, int chapterId, String paragraphText,
                                              int totalComments) {
        segmentDialog = new SegmentDialog(this, chapterId, paragraphId, paragraphIndex, totalComments, paragraphText,
                new SegmentDialog.OnCommentListener() {
                    @Override
                    public void onLongClick(int paragraphId1, Comment item) {
                        DialogHelper.showConfirmPopup(ReadingActivity.this, "", "确认删除该条段评", "取消", "删除",
                                ReadConfigManager.getInstance().getPageStyle() == PageStyle.BG_NIGHT, new CommonDialog.OnCommonListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        // Second-level comments use type 3 and top-level ones type
                                        // 2, as in likes.
                                        getPresenter().deleteComment(item.getReplyId(), item.isSecondComment() ? 3 : 2, paragraphId1, item);
                                    }
                                });
                    }

                    @Override
                    public void onLoadMore(int nextPage, int section, int index, String text) {
                        getPresenter().loadSegmentComments(section, index, nextPage, text);
                    }

                    @Override
                    public void onExpand(Comment item, int index) {
                        if (item.isSecondComment()) {
                            getPresenter().loadSecondReplies(item.getLevelId(), item.getReplyId(), index, item.getRestNum());
                        } else {
                            getPresenter().loadReplies(item.getReplyId(), 1, index, item.getRestNum());
                        }
                    }

                    @Override
                    public void onComment(int paragraphId1, int index, String text) {
                        if (commentDialogOpen) {
                            return;
                        }
                        if (!LoginManager2.getInstance().isLogin()) {
                            LoginManager.getInstance().toLogin();
                            return;
                        }
                        commentDialogOpen = true;
                        commentDialog = new CommentDialog(ReadingActivity.this, true, 0, "", 0, "", new CommentDialog.OnInputListener() {
                            @Override
                            public void onComment(String content, UploadItem uploadItem, int level, int replyId, String replyName) {
                                getPresenter().sendSegmentComment(bookId, paragraphId1, index, content, text);
                            }

                            @Override
                            public void upload() {
                            }
                        });
                        DialogHelper.showInputPopup(ReadingActivity.this, true, commentDialog, new SimpleCallback() {
                            @Override
                            public void onDismiss(BasePopupView popupView) {
                                super.onDismiss(popupView);
                                commentDialogOpen = false;
                            }
                        });
                    }

                    @Override
                    public void onSortChanged(boolean hot, int page, int section, int index, String text) {
                        // Reloads with the paragraph index the dialog was built with.
                        getPresenter().loadSegmentComments(section, paragraphIndex, page, text);
                    }

                    @Override
                    public void onReply(Comment item, int index) {
                        if (item.isSecondComment()) {
                            // The literal "3" or "2" fills showCommentInput's topReplyId, and the
                            // list index fills its replyType.
                            showCommentInput(item.getReplyId(), "3", index, item.getNickName());
                        } else {
                            showCommentInput(item.getReplyId(), "2", index, item.getNickName());
                        }
                    }

                    @Override
                    public void onLike(Comment item, int position) {
                        getPresenter().likeComment(item.getReplyId(), item.isSecondComment() ? 3 : 2, position);
                    }
                });
        return segmentDialog;
    }

    @Override
    protected boolean useEventBus() {
        // The pay result handler marked @Subscribe depends on this activity being registered on
        // the event bus.
        return true;
    }

    private void handleSegmentEvent(int segmentId, int chapterId, int index, String text, int commentCount) {
        showSegmentComment(segmentId, index, commentCount, text, chapterId);
    }

    /**
     * Moves the reader to the unit, then sends its text to the service.
     */
    private void playListenUnit(ListenUnit unit) {
        scrollToUnit(unit);
        sendContentToService(unit.getContent());
    }

    // The service has spoken the last unit of the chapter: listening goes on with the next one.
    // In a locked chapter it was the subscribe hint: listening stops there.
    private void onListenFinished() {
        if (chapter.isLock()) return;
        notifyListenChapterChange();
        if (pageLoader != null) {
            pageLoader.skipNextChapter();
        }
    }

    // The old chapter's units are dropped and the voice stopped until the new units arrive.
    private void notifyListenChapterChange() {
        // A null cursor makes the code 87 reply idle until onListenUnits sets a new one.
        listenIterator = null;
        sendListenChapterChange();
    }

    private void hidePlatTip() {
        rlPlat.setVisibility(View.GONE);
    }

    /**
     * Forwards the download confirm dialog's answer to the ad SDK's callback.
     */
    static class DownloadConfirmDialogListener implements CommonDialog.OnCommonListener {
        final ReadingActivity readingActivity;

        final DownloadConfirmCallBack downloadConfirmCallBack;

        DownloadConfirmDialogListener(final ReadingActivity readingActivity, final DownloadConfirmCallBack downloadConfirmCallBack) {
            this.readingActivity = readingActivity;
            this.downloadConfirmCallBack = downloadConfirmCallBack;
        }

        @Override
        public void onConfirm() {
            this.downloadConfirmCallBack.onConfirm();
        }

        @Override
        public void onCancel() {
            this.downloadConfirmCallBack.onCancel();
        }
    }

    /**
     * Share dialog listener whose callbacks do nothing.
     */
    static class EmptyBottomDialogListener implements BaseBottomDialog.OnCommonListener {
        final ReadingActivity readingActivity;

        EmptyBottomDialogListener(final ReadingActivity readingActivity) {
            this.readingActivity = readingActivity;
        }

        @Override
        public void onConfirm() {}

        @Override
        public void onCancel() {}
    }

    /**
     * Checks on a worker thread whether any listed chapter is still missing on disk; the answer
     * enables or greys out the download button.
     */
    static class EnableDownloadTask extends ThreadUtils.SimpleTask<Boolean> {
        final ReadingActivity readingActivity;

        EnableDownloadTask(final ReadingActivity readingActivity) {
            this.readingActivity = readingActivity;
        }

        @Override
        public Boolean doInBackground() throws Throwable {
            for (int i = 0; i < this.readingActivity.chapterList.size(); i++) {
                if (!FileHelper.isChapterDownloaded(this.readingActivity.chapterList.get(i), this.readingActivity.bookId))
                    return true;
            }
            return false;
        }

        @Override
        public void onSuccess(Boolean enable) {
            // Fully opaque when something is left to download, 40% alpha otherwise; an open
            // catalog dialog is refreshed too.
            this.readingActivity.ivDownload.setAlpha(enable ? 1.0F : 0.4F);
            this.readingActivity.ivDownload.setEnabled(enable);
            if (this.readingActivity.chapterDialog != null && this.readingActivity.chapterDialog.isShow())
                this.readingActivity.chapterDialog.refresh();
        }
    }

    /**
     * Same actions as the listener in showSubscribeView, except the batch tap opens the dialog
     * without checking the account.
     */
    static class ScrollSubscribeListener implements ScrollSubscribeView.OnBatchClickListener {
        final ReadingActivity readingActivity;

        ScrollSubscribeListener(final ReadingActivity readingActivity) {
            this.readingActivity = readingActivity;
        }

        @Override
        public void onBatch(Chapter chapter) {
            this.readingActivity.showSubscribeDialog(chapter);
        }

        @Override
        public void onReward() {
            this.readingActivity.getPresenter().requestReward("10", true);
        }

        @Override
        public void onSingle(Chapter chapter, boolean auto) {
            this.readingActivity.getPresenter().subscribeChapter("2", "1", this.readingActivity.bookId, String.valueOf(chapter.getChapterId()), 1, chapter, auto);
        }
    }

    /**
     * Confirming the hide prompt saves HIDE, redraws the chapter and updates the label.
     */
    static class SegmentHideListener implements CommonDialog.OnCommonListener {
        final ReadingActivity readingActivity;

        SegmentHideListener(final ReadingActivity readingActivity) {
            this.readingActivity = readingActivity;
        }

        @Override
        public void onConfirm() {
            ReadConfigManager.getInstance().setSegmentMode(SegmentMode.HIDE);
            if (this.readingActivity.pageLoader != null)
                this.readingActivity.pageLoader.refreshChapter();
            this.readingActivity.tvSegment.setText("隐藏");
        }

        @Override
        public void onCancel() {}
    }

    /**
     * Confirming downloads the base package and then the chosen voice. Cancelling lets the screen
     * sleep again unless the user keeps it on, and releases the service binding.
     */
    static class TtsDownloadDialogListener implements CommonDialog.OnCommonListener {
        final ReadingActivity readingActivity;

        final List<TtsRes> listenTts;

        final int index;

        TtsDownloadDialogListener(final ReadingActivity readingActivity, final List<TtsRes> listenTts, final int index) {
            this.readingActivity = readingActivity;
            this.listenTts = listenTts;
            this.index = index;
        }

        @Override
        public void onConfirm() {
            DownloadManager.getInstance().download(TTS_PACKAGE_URL, new TtsDownloadListener(this));
        }

        @Override
        public void onCancel() {
            if (!ReadConfigManager.getInstance().isKeepScreenOn()) {
                this.readingActivity.getWindow().clearFlags(128);
            }
            if (this.readingActivity.listenConnection != null && this.readingActivity.ttsServiceBound) {
                // ttsServiceBound is reset before unbinding so a repeated cancel cannot unbind the same connection
                // twice.
                this.readingActivity.ttsServiceBound = false;
                this.readingActivity.unbindService(this.readingActivity.listenConnection);
            }
        }

        /**
         * Progress and errors of the base package download move to the UI thread; its finish hands
         * over to downloadTtsAudio.
         */
        static class TtsDownloadListener implements DownloadManager.OnDownLoadListener {
            final TtsDownloadDialogListener dialogListener;

            TtsDownloadListener(final TtsDownloadDialogListener dialogListener) {
                this.dialogListener = dialogListener;
            }

            @Override
            public void onFinish() {
                this.dialogListener.readingActivity.downloadTtsAudio(this.dialogListener.listenTts, this.dialogListener.index);
            }

            @Override
            public void onProgress(int progress) {
                // A progress of 99 or more reads 100, so the text shows 100% at the end.
                final String text = "下载基础包：" + (progress >= 99 ? 100 : progress) + "%";
                // lastProgressText holds the last text shown, so the UI thread is posted to only when the displayed
                // percentage changes.
                if (!TextUtils.equals(text, this.dialogListener.readingActivity.lastProgressText)) {
                    this.dialogListener.readingActivity.lastProgressText = text;
                    this.dialogListener.readingActivity.runOnUiThread(() -> showDownloadProgress(text));
                }
            }

            @Override
            public void onError(Throwable e) {
                this.dialogListener.readingActivity.runOnUiThread(() -> dismissDownloadDialogOnError());
            }

            /**
             * The first progress call only creates and shows the dialog; later calls set its text.
             */
            private void showDownloadProgress(String text) {
                if (this.dialogListener.readingActivity.downloadDialog != null && this.dialogListener.readingActivity.downloadDialog.isShow()) {
                    this.dialogListener.readingActivity.downloadDialog.setText(text);
                } else {
                    this.dialogListener.readingActivity.downloadDialog = new DownloadDialog(this.dialogListener.readingActivity);
                    DialogHelper.show(this.dialogListener.readingActivity, false, false, true, this.dialogListener.readingActivity.downloadDialog);
                }
            }

            /**
             * A failed download shows a retry toast and closes the progress dialog.
             */
            private void dismissDownloadDialogOnError() {
                ToastUtils.showLong("下载异常，请重试");
                if (this.dialogListener.readingActivity.downloadDialog != null && this.dialogListener.readingActivity.downloadDialog.isShow()) {
                    this.dialogListener.readingActivity.downloadDialog.dismiss();
                }
            }
        }
    }
}
