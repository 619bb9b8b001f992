package com.garrolin.appread.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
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
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.ReadStart;
import com.garrolin.appread.server.entity.reading.PageStyle;
import com.garrolin.appread.server.entity.reading.SubscribeBatch;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.ui.adapter.ReadAdapter;
import com.garrolin.appread.ui.adapter.ReadButtonAdapter;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.dialog.ChapterDialog;
import com.garrolin.appread.ui.dialog.GiftDialog;
import com.garrolin.appread.ui.dialog.ReadOptionsDialog;
import com.garrolin.appread.ui.dialog.SegmentDialog;
import com.garrolin.appread.ui.dialog.SubscribeDialog;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libbase.widget.recycler.MyRecyclerView;
import com.garrolin.libservice.component.wife.LuckyFloating;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.pay.ChargeItem;
import com.garrolin.libservice.server.entity.pay.PayResult;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.read.ReadRecord;
import com.garrolin.libservice.server.entity.user.UserAccount;
import com.garrolin.libservice.ui.dialog.CommentDialog;
import com.garrolin.libservice.ui.dialog.DownloadDialog;
import io.reactivex.rxjava3.disposables.Disposable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmField;
import org.json.JSONObject;
import dateutil.DateFormatUtil;

@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter> implements ReadingContract.IView {

    public static final String TTS_PACKAGE_URL = "https://cdn.example/tts/aispeech_tts_zh-cn.zip";

    public static final int NONE = -1;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final String PAY_TYPE_CHAPTER = "2";
    public static final String PAY_TYPE_BOOK = "3";

    private static final int LOGIN_REQUEST_CODE = 0x1B;

    private SubscribeDialog subscribeDialog;

    /**
     * The default of 12 minutes stays below the 40-minute maximum.
     */
    public static final int DEFAULT_COUNTDOWN_MINUTES = 12;
    public static final int MAX_COUNTDOWN_MINUTES = 40;

    @BindView(6463)
    ParaSeekBar pbPara;

    private Messenger replyMessenger;

    @Autowired(name = "isLocal")
    @JvmField
    boolean isLocal;


    /**
     * Array order is the order of the entries. BG_NIGHT is last, at index 3.
     */
    public final PageStyle[] pageStyles = {
            PageStyle.BG_WHITE,
            PageStyle.BG_YELLOW,
            PageStyle.BG_GREEN,
            PageStyle.BG_NIGHT
    };

    private Messenger serviceMessenger;

    @BindView(7033)
    LuckyFloating viewFloating;

    ChapterDialog chapterDialog;

    boolean autoPay = false;
    private Double discount = 1.0;
    PageLoader pageLoader;
    private UserAccount userAccount;
    private int defaultNavColor = 0;
    @Autowired(name = "bookId")
    @JvmField
    String bookId;
    @Autowired(name = "chapter")
    @JvmField
    Chapter chapter;
    @Autowired(name = "commentIndex")
    @JvmField
    int commentIndex;
    @Autowired(name = "bookName")
    @JvmField
    String bookName;
    @Autowired(name = "fromWelcome")
    @JvmField
    boolean fromWelcome;
    @Autowired(name = "price")
    @JvmField
    String price;
    List<Chapter> chapterList = new ArrayList<>();
    private List<ChargeItem> chargeItems = new ArrayList<>();
    private Chapter currentChapter;
    private Chapter lastChapter;
    private List<ListenUnit> listenUnits = new ArrayList<>();
    /**
     * Walks listenUnits. It is null until listening starts, and the service callbacks check it
     * before use.
     */
    private Iterator<ListenUnit> listenIterator;
    private ListenUnit currentListenUnit;

    private int pageHeight;
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private int navBarHeight;
    private int chapterIndex;
    private int pageIndex;
    private int pageCount;
    private int readProgress;
    int touchStartX = 0;
    int touchStartY = 0;
    /**
     * The literal 2 equals MODE_TWO. Changing that constant does not change this default.
     */
    private int listenMode = 2;

    private List<Chapter> batchChapters;
    private List<Chapter> freeChapters;
    private List<Chapter> paidChapters;
    private List<Chapter> downloadChapters;
    private List<Chapter> selectedChapters;
    private List<String> voiceNames;
    private List<String> emotionNames;
    private List<SubscribeBatch> subscribeBatches;

    private ReadAdapter readAdapter;
    private ReadButtonAdapter readButtonAdapter;
    private TxtPage currentPage;
    private ReadStart readStart;

    /**
     * -1 is the same value as NONE.
     */
    private int cachedPageIndex = -1;

    private boolean isTouchMoved = false;
    private long chapterStartTime;
    private long listenStartTime;

    private static final int MSG_PAY = 1;
    private ReadRecord readRecord;

    private RectF centerRect = null;
    private GiftDialog giftDialog;
    private SegmentDialog segmentDialog;
    private CommentDialog commentDialog;
    DownloadDialog downloadDialog;
    private ScreenShotHelper screenShotHelper;
    private ViewGroup adContainer;
    private SimpleCallback dialogCallback;
    private SimpleCallback optionsCallback;
    private Disposable countdownDisposable;
    private JSONObject adExtra;
    private TTRewardVideoAd ttRewardVideoAd;
    private RewardVideoAD gdtRewardVideoAd;
    private AdShowResult chapterAdResult;
    private AdShowResult bannerAdResult;
    private AdShowResult rewardAdResult;
    @Autowired(name = "detail")
    @JvmField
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
    @BindView(6339)
    PageView mPageView;
    @BindView(6598)
    MyRecyclerView rvList;
    @BindView(6817)
    TextView tvCount;
    @BindView(6980)
    TextView tvTip;
    @BindView(6567)
    RelativeLayout rlPlat;
    @BindView(6319)
    LinearLayout llSubscribe;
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
    @Autowired(name = "onShelf")
    @JvmField
    boolean onShelf;
    private ScrollSubscribeView scrollSubscribeView;
    private AdConfig adConfig2;
    private AdConfig bannerAdConfig;
    private AdConfig adConfigFeed;
    private AdConfig restAdConfig;
    private AdConfig listenAdConfig;
    private String lastChapterId;
    private String currentChapterId;
    private String voiceName;
    private String chapterTitle;
    String bookIdCache;
    private long chapterChangeTime;
    private Animation bottomAnimation;
    private Animation slideOutAnim;
    private Animation fadeInAnim;
    private Animation fadeInAnim2;
    private Animation bottomShowAnim;
    private Animation bottomHideAnim;
    private boolean chapterLoading;
    private ReadOptionsDialog readOptionsDialog;
    private Animation shelfHideAnimation;
    private Animation restHideAnimation;
    private boolean chapterDialogEnabled;
    /**
     * These three flags start true, unlike the other booleans here, which start false.
     */
    private boolean chapterHideEnabled = true;
    private boolean canShowShelfAd = true;
    private boolean chapterLoaded = true;
    private int chapterSortNum;
    private int nextChapterSort;
    @BindView(6955)
    TextView tvShelf;
    private boolean commentDialogOpen = false;
    private boolean menuShowing;
    private boolean settingShowing;
    private boolean isNightMode;
    private boolean isListening;
    private boolean isAutoReading;
    private boolean isRestShowing;
    private boolean isAdShowing;
    private boolean isBatchSubscribe;
    private boolean isCommentLoaded;
    private boolean isAdLoaded;
    boolean isRewardVerified;
    boolean isFirstLoad;
    boolean isShelfChanged;
    private boolean listenPaused = false;
    /**
     * Starts false.
     */
    private boolean isDestroyed = false;

    /**
     * Handles two broadcasts and ignores any other action. pageLoader must already be set before
     * either one arrives.
     */
    private BroadcastReceiver batteryTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
                // A missing "level" extra is read as 0.
                int level = intent.getIntExtra("level", 0);
                pageLoader.updateBattery(level);
            } else if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
                pageLoader.updateTime();
                // Formatted as 24-hour "HH:mm". For example, 2:05 pm shows as 14:05.
                String time = DateFormatUtil.format(System.currentTimeMillis(), "HH:mm");
                tvScrollTime.setText(time);
            }
        }
    };

    /**
     * Expects msg.obj to be a Map<String, String> for MSG_PAY. Any other object fails at the cast.
     * Codes other than MSG_PAY are ignored.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Only a status exactly equal to "9000" counts as success. TextUtils.equals
                    // also treats a null status as a mismatch, so it goes to the failure toast.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        ToastUtils.showShort("支付成功！");
                        // After a successful payment the chapter is loaded again through the
                        // presenter, using the chapter passed in when the activity opened.
                        getPresenter().loadChapter(bookId, 0, false, chapter, false);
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
                // Runs when the service sends this code. If listenIterator is null, nothing
                // happens. If every unit has been read, the page is only redrawn. Otherwise the
                // next unit is spoken.
                case 87:
                    if (listenIterator != null) {
                        if (!listenIterator.hasNext()) {
                            mPageView.refreshPage();
                        } else {
                            // Read before calling next(), because next() replaces
                            // currentListenUnit and this end page would be lost.
                            int lastPageIndex = currentListenUnit.getLastPageIndex();
                            currentListenUnit = listenIterator.next();
                            speakContent(currentListenUnit.getContent());
                            // The page is redrawn only when the new unit starts on a different
                            // page than the previous unit ended on. Units that share a page cause
                            // no redraw.
                            if (lastPageIndex != currentListenUnit.getFirstPageIndex()) {
                                mPageView.refreshPage();
                            }
                        }
                    }
                    break;
                // Acts only while the current unit is flagged as skipping. arg1 is compared with
                // the unit's stored progress. Once it is reached, the flag is cleared, the page is
                // redrawn and the unit is moved to that progress.
                case 89:
                    if (currentListenUnit != null && currentListenUnit.isSkip()) {
                        int played = msg.arg1;
                        int progress = currentListenUnit.getProgress();
                        // Uses >= rather than ==, so a report that jumps past the target still
                        // ends the skip.
                        if (played >= progress) {
                            currentListenUnit.setSkip(false);
                            mPageView.refreshPage();
                            currentListenUnit.findProgress(progress);
                        }
                    }
                    break;
                // Clears listenPaused and replays the current unit. A unit that is not skipping
                // restarts at progress 0. A skipping unit keeps its stored position.
                case 98:
                    listenPaused = false;
                    if (currentListenUnit != null) {
                        if (!currentListenUnit.isSkip()) {
                            currentListenUnit.findProgress(0);
                        }
                        playListenUnit(currentListenUnit);
                    }
                    break;
                // Delegates to onListenFinished with no other state change here.
                case 101:
                    onListenFinished();
                    break;
                // Goes through the play button's own click handling, and only when listenPaused is
                // false.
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

    ServiceConnection listenConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceMessenger = new Messenger(iBinder);
            // 然后创建一个Messenger用于接收服务返回的消息
            replyMessenger = new Messenger(listenHandler);
            // 先发送一条空消息建立通信
            Message message = Message.obtain();
            message.replyTo = replyMessenger;
            // A failed send is ignored, and the voice setup below still runs.
            try {
                serviceMessenger.send(message);
            } catch (Exception ignored) {
            }
            // No voices are cached yet, so they are requested. Otherwise the TTS package is
            // checked for the saved voice index.
            if (ReadConfigManager.getInstance().getVoices() == null || ReadConfigManager.getInstance().getVoices().isEmpty()) {
                getPresenter().requestVoices();
            } else {
                checkTtsPackage(ReadConfigManager.getInstance().getVoiceIndex());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so later code can see that no service is bound.
            serviceMessenger = null;
        }
    };
    public static final String[] VOICE_ROLE_NAMES = {
            "校园女神", "成熟大叔", "冰清御姐", "快乐男孩",
            "温柔淑女", "沧桑二叔", "邻家姐姐", "开朗青年"
    };
    public static final String[] EMOTION_NAMES = {
            "通用", "绿茶", "傲娇", "娇媚", "故事", "电台"
    };

    public Runnable hidePlatRunnable = () -> hidePlatTip();

    private Runnable hideRestRunnable = new Runnable() {
        @Override
        public void run() {
            llRest.startAnimation(restHideAnimation);
            llRest.setVisibility(View.GONE);
        }
    };

    public Runnable countdownRunnable = () -> updateCountdown();

    public Runnable hideChapterTipRunnable = new Runnable() {
        @Override
        public void run() {
            tvChapter.setVisibility(View.GONE);
        }
    };

    /**
     * The role is applied first. The panel is opened only when it is GONE, and the bottom bar is
     * hidden before the toggle. If the panel is already open, only the role changes.
     */
    private void openListenPanel(int roleId) {
        applyVoiceRole(roleId);
        if (llListen.getVisibility() == View.GONE) {
            hideBottomIfVisible();
            toggleListenPanel();
        }
    }
}
