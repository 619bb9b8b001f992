package com.garrolin.appread.ui.activity;
import android.graphics.RectF;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.BindView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.garrolin.appread.R;
import com.garrolin.appread.R2;
import com.garrolin.appread.component.ScrollSubscribeView;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.component.reading.PageView;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.ReadStart;
import com.garrolin.appread.server.entity.reading.PageStyle;
import com.garrolin.appread.server.entity.reading.SegmentClick;
import com.garrolin.appread.server.entity.reading.SubscribeBatch;
import com.garrolin.appread.ui.adapter.ReadButtonAdapter;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.dialog.SubscribeDialog;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.pay.ChargeItem;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.user.UserAccount;
import com.garrolin.libservice.ui.dialog.DownloadDialog;
import com.garrolin.libservice.util.file.FileHelper;
import io.reactivex.rxjava3.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;

import common.LoginManager;
import common.ReadSyncHelper;
import popup.DialogHelper;

@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter> implements ReadingContract.IView {
    public static final int NONE = -1;
    /**
     * The pay type sent with chapter subscriptions and orders.
     */
    public static final String PAY_TYPE_CHAPTER = "2";
    public static final String PAY_TYPE_BOOK = "3";
    public static final int DEFAULT_COUNTDOWN_MINUTES = 12;
    public static final int MAX_COUNTDOWN_MINUTES = 40;
    public static final String[] EMOTION_NAMES = {"通用", "绿茶", "傲娇", "娇媚", "故事", "电台"};
    @BindView(R2.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R2.id.tv_shelf)
    TextView tvShelf;
    @BindView(R2.id.ll_bot)
    LinearLayout llBottom;
    @BindView(R2.id.tv_light)
    TextView tvLight;
    @BindView(R2.id.rl_v)
    PageView mPageView;
    @BindView(R2.id.ll_listen)
    LinearLayout llListen;
    @BindView(R2.id.tv_chapter)
    TextView tvChapter;
    @BindView(R2.id.rl_scroll)
    RelativeLayout rlScroll;
    @BindView(R2.id.iv_light)
    ImageView ivLight;
    @BindView(R2.id.ll_subscribe)
    LinearLayout llSubscribe;
    @BindView(R2.id.tv_count)
    TextView tvCount;
    @BindView(R2.id.iv_download)
    ImageView ivDownload;
    @BindView(R2.id.tv_emotion)
    TextView tvEmotion;
    @BindView(R2.id.tv_tip)
    TextView tvTip;
    @Autowired(name = "bookId")
    @JvmField
    String bookId;
    @Autowired(name = "bookName")
    @JvmField
    String bookName;
    @Autowired(name = "chapter")
    @JvmField
    Chapter chapter;
    @Autowired(name = "onShelf")
    @JvmField
    boolean onShelf;
    @Autowired(name = "detail")
    @JvmField
    NovelDetail detail;
    private Disposable timerDisposable;
    private int notchHeight;
    private int pageHeight;
    private SubscribeDialog subscribeDialog;
    boolean autoNext;
    PageLoader pageLoader;
    private int screenHeight;
    private Animation slideOutAnim;
    private Animation fadeInAnim;
    private Animation fadeInAnim2;
    private Animation bottomShowAnim;
    private Animation bottomHideAnim;
    private Animation shelfHideAnimation;
    private int screenWidth;
    private SimpleCallback onRechargeCallback;
    private Chapter currentChapter;
    private ScrollSubscribeView scrollSubscribeView;
    private boolean isSubscribeLoading; // 订阅获取中
    private boolean isCountdownFinished;
    private AdShowResult adShowResult2;
    private AdConfig endAdConfig;
    private boolean chapterLoading;
    boolean adLoaded;
    private ReadStart readStart;
    List<Chapter> chapterList = new ArrayList<>();
    private List<ChargeItem> chargeItems = new ArrayList<>();
    private Messenger replyMessenger;
    private UserAccount userAccount;
    private String listenText;
    public final PageStyle[] pageStyles = {
            PageStyle.BG_WHITE,
            PageStyle.BG_YELLOW,
            PageStyle.BG_GREEN,
            PageStyle.BG_NIGHT
    };
    boolean autoPay = false;
    private Double discount = 1.0;

    private List<Chapter> batchChapters, batch100Chapters, batch200Chapters, allLockedChapters, chapterList2;
    private List<SubscribeBatch> subscribeBatches;
    private List<String> paidSubscribedIds, freeChapterIds;
    DownloadDialog downloadDialog;
    private int defaultNavColor = 0;

    public Runnable pendingTask;
    private Runnable delayedTask;
    public Runnable countdownRunnable;
    public Runnable hideChapterRunnable;
    private boolean isTouchMoved = false;
    private RectF centerRect = null;
    int pageIndexA = 0;
    int pageIndexB = 0;

    final void showSubscribeDialog(Chapter current) {
        if (isSubscribeLoading) return;
        // The flag is raised before the detail check, so repeat taps are ignored while it stays
        // set, even when the detail must first be fetched.
        isSubscribeLoading = true;
        if (detail == null) {
            getPresenter().getNovelDetail(bookId);
            ToastUtils.showShort("正在获取作品信息");
            return;
        }
        downloadDialog = new DownloadDialog(this, "章节获取中");
        // The blocking loader appears only for catalogues over 500 chapters, where building the
        // batches can take noticeable time.
        if (chapterList.size() > 500) {
            DialogHelper.showLoading(this, true, false, true, downloadDialog);
        }
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<SubscribeDialog>() {
            private void dismissLoading() {
                if (downloadDialog != null && downloadDialog.isShow()) {
                    downloadDialog.dismiss();
                }
            }

            @Override
            public SubscribeDialog doInBackground() throws Throwable {
                // These shared lists are refilled on the single background thread each time, so
                // their contents always match the latest chapterList and current chapter.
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
                    if (chapter.isLock()) {
                        // The loop variable shadows the field, so the current chapter must be read
                        // as ReadingActivity.this.chapter. Only locked chapters at or after its
                        // sort number count toward the batches, and with no current chapter every
                        // batch list stays empty.
                        if (ReadingActivity.this.chapter != null && chapter.getSortNum() >= ReadingActivity.this.chapter.getSortNum()) {
                            batchChapters.add(chapterList.get(i));
                            // count is the number of qualifying locked chapters seen so far, so
                            // the three checks give the first 20, 100 and 200 of them.
                            // batchChapters takes every one.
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
                        // This list also takes locked chapters before the current one, so it feeds
                        // the whole-book batch.
                        allLockedChapters.add(chapterList.get(i));
                    }
                    // Only uncached chapters are listed for download. Paid chapters join only once
                    // subscribed, and free ones always join.
                    if (!FileHelper.isChapterCached(chapter, bookId)) {
                        if (chapter.isPay()) {
                            if (chapter.isSubscribe()) {
                                paidSubscribedIds.add(String.valueOf(chapterList.get(i).getChapterId()));
                            }
                        } else {
                            freeChapterIds.add(String.valueOf(chapterList.get(i).getChapterId()));
                        }
                    }
                }
                subscribeBatches.clear();
                // The batch indices run 0 to 5: 20, 100, 200, all following locked chapters, the
                // whole book at the full-book discount, then an entry with no chapters.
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
                        // Batches larger than 300 chapters get a blocking download loader. A
                        // full-book purchase sends the explicit id list, while a chapter batch
                        // sends its start chapter and count.
                        if (batch > 300) {
                            downloadDialog = new DownloadDialog(ReadingActivity.this, "章节下载中");
                            DialogHelper.showLoading(ReadingActivity.this, true, false, true, downloadDialog);
                        }
                        if (!full) {
                            getPresenter().subscribeChapters(PAY_TYPE_CHAPTER, "1", bookId, String.valueOf(start.getChapterId()), batch, start, false);
                        } else {
                            getPresenter().subscribeFullBook(bookId, chapterIds);
                        }
                    }

                    @Override
                    public void onCharge(ChargeItem item, String chapterId, boolean isWx) {
                        // Orders cannot be created in teen mode.
                        if (LoginManager.getInstance().isTeenMode()) {
                            ToastUtils.showShort("青少年模式下无法操作");
                            return;
                        }
                        getPresenter().createOrder(item.getGearId(), PAY_TYPE_CHAPTER, bookId, chapterId, isWx);
                    }

                    @Override
                    public void onDownloadAll(String ids, boolean isFree) {
                        if (downloadDialog != null && !downloadDialog.isShow()) {
                            downloadDialog = new DownloadDialog(ReadingActivity.this, "章节下载中");
                            DialogHelper.showLoading(ReadingActivity.this, true, false, true, downloadDialog);
                        }
                        getPresenter().downloadChapters(ids, bookId, isFree);
                    }
                });
            }

            @Override
            public void onSuccess(SubscribeDialog result) {
                subscribeDialog = result;
                DialogHelper.showDialog(ReadingActivity.this, false, subscribeDialog, onRechargeCallback);
                // The loader is closed 300 ms after the dialog is shown, so the two do not flicker
                // between each other.
                ivDownload.postDelayed(() -> dismissLoading(), 300L);
            }
        });
    }

    /**
     * 显示系统栏并设置导航栏颜色
     */
    private void applyImmersionBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR)
                .navigationBarColor(ReadConfigManager.getInstance().getNightMode() == 0
                        ? defaultNavColor
                        : R.color.black)
                .init();
    }

    private void onCountdownTick(Long aLong) throws Throwable {
        // The comparison unboxes the Long, so a null tick would throw.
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
        loadAnimations();
        if (llListen.getVisibility() == View.VISIBLE) {
            llListen.startAnimation(bottomHideAnim);
            llListen.setVisibility(View.GONE);
            applyImmersionBar2();
        } else {
            // The tip stays visible only while it has been shown three times or fewer.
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
                // The press position is kept so later move events can be measured against it.
                pageIndexA = x;
                pageIndexB = y;
                isTouchMoved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // 计算滑动阈值
                int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

                // 只有滑动距离超过阈值才认为是滑动
                if (!isTouchMoved) {
                    isTouchMoved = Math.abs(pageIndexA - event.getX()) > touchSlop ||
                            Math.abs(pageIndexB - event.getY()) > touchSlop;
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
                        // The centre third of the screen in each direction uses integer division.
                        // At 1080x2340 it spans (360, 780) to (720, 1560). It is built once at the
                        // first tap and then kept.
                        centerRect = new RectF(screenWidth / 3, screenHeight / 3, screenWidth / 3 * 2, screenHeight / 3 * 2);
                    }
                    // 检查点击是否在中间区域
                    if (centerRect.contains(x, y)) {
                        toggleTopBottomBars(true);
                    }
                    // Returning false leaves every touch for the page view to handle as well.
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
        loadAnimations();
        if (rlTop.getVisibility() == View.VISIBLE) {
            rlTop.startAnimation(fadeInAnim2);
            llBottom.startAnimation(bottomHideAnim);
            rlTop.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            updateBottomPanel(0);
            // The bar mode is restored only when the caller asks for it.
            if (isHide) {
                applyImmersionBar2();
            }
            // The add-to-shelf button is animated only when the book is not yet on the shelf.
            if (!onShelf) {
                tvShelf.startAnimation(shelfHideAnimation);
                tvShelf.setVisibility(View.GONE);
            }
            // A pending auto-hide of the chapter title is cancelled, so it cannot run after the
            // bars are already hidden.
            tvChapter.removeCallbacks(hideChapterRunnable);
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
            rlTop.startAnimation(fadeInAnim);
            llBottom.startAnimation(bottomShowAnim);
            applyImmersionBar();
        }
    }

    private ReadButtonAdapter buttonAdapter;

    private void onStyleSelected(BaseQuickAdapter adapter, View view, int position) {
        // position indexes pageStyles, so it must be 0 to 3. The setting is saved and synced
        // before the views are repainted.
        ReadConfigManager.getInstance().setPageStyle(pageStyles[position]);
        applyPageStyle(pageStyles[position]);
        ReadSyncHelper.getInstance().syncSetting(LoginManager.getInstance().getSetting());
        buttonAdapter.setSelectedPosition(position);
        if (mPageView != null) {
            mPageView.setPageBackground(ReadConfigManager.getInstance().getPageBackground());
        }
        pageLoader.setPageStyle(PageStyle.values()[position]);
        ivLight.setColorFilter(ContextCompat.getColor(this, pageStyles[position].getButtonColor()));
        tvLight.setTextColor(ContextCompat.getColor(this, pageStyles[position].getButtonColor()));
        llSubscribe.removeAllViews();
        // The inline subscribe view is rebuilt so a locked chapter shows it with the new style.
        if (chapter != null && chapter.isLock()) {
            scrollSubscribeView = new ScrollSubscribeView(this, chapter, userAccount, autoNext, autoPay, 0, discount, adShowResult2, endAdConfig, new ScrollSubscribeListener(this));
            llSubscribe.addView(scrollSubscribeView);
        }
    }

    private void sendReadStat(String readTime) {
        getPresenter().uploadReadRecord(UserManager.getInstance().getUserId(), bookId, TextUtils.isEmpty(bookName) ? "" : bookName, chapter == null ? "" : String.valueOf(chapter.getChapterId()),
                chapter == null ? "" : String.valueOf(chapter.getChapterName()), !TextUtils.isEmpty(listenText) ? listenText : "", chapter == null ? "0" : String.valueOf(chapter.getIsFee()), chapter == null ? "0" : String.valueOf(chapter.getIsBuy()));
    }

    /**
     * 适配刘海屏高度
     */
    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        insets.getDisplayCutout();
        notchHeight = ImmersionBar.getNotchHeight(this);
        // The readable page height removes a 28 dp strip, the larger of notch and status bar, and
        // two lines of text. At 2340 px, 3x density, a 72 px bar, an 80 px notch and 18 sp text:
        // 2340 - 84 - 80 - 108 = 2068 px.
        pageHeight = screenHeight - SizeUtils.dp2px(28) - Math.max(notchHeight, ImmersionBar.getStatusBarHeight(this)) - SizeUtils.sp2px(ReadConfigManager.getInstance().getTextSize()) * 2;
        ReadConfigManager.getInstance().setNotchHeight(notchHeight);
        ViewGroup.LayoutParams lp = rlScroll.getLayoutParams();
        // The scroll header grows by the notch height so its 28 dp content sits below the cutout.
        if (notchHeight > 0) {
            lp.height = notchHeight + SizeUtils.dp2px(28);
        } else {
            lp.height = SizeUtils.dp2px(28);
        }
        rlScroll.setLayoutParams(lp);
        // The insets are returned unchanged, so child views still receive them.
        return insets;
    }

    private void downloadSelected(String ids, String freeIds) {
        if (TextUtils.isEmpty(ids) && TextUtils.isEmpty(freeIds)) {
            ToastUtils.showLong("已下载");
            return;
        }
        // Paid and free ids are sent as separate requests, each with its own free flag. When both
        // are empty nothing is requested.
        if (!TextUtils.isEmpty(ids)) {
            getPresenter().downloadChapters(ids, bookId, false);
        }
        if (!TextUtils.isEmpty(freeIds)) {
            getPresenter().downloadChapters(freeIds, bookId, true);
        }
    }

    private void applyTextSize(int size) {
        applySegmentMode(size);
        // The loader can still be null before the book is opened.
        if (pageLoader != null) {
            pageLoader.refreshPage();
        }
    }

    private void startCountdown(int minutes) {
        tvCount.setText("定时·开启");
        // Removing the old callback first leaves only one countdown pending. 12 minutes gives
        // 720000 ms and 40 minutes gives 2400000 ms.
        tvCount.removeCallbacks(countdownRunnable);
        tvCount.postDelayed(countdownRunnable, minutes * 60 * 1000L);
    }

    private void refreshEmotion(String name) {
        // The stored emotion index must stay within 0 to 5 to pick a name.
        tvEmotion.setText(EMOTION_NAMES[ReadConfigManager.getInstance().getEmotion()] + "");
        sendStopMessage();
    }
}
