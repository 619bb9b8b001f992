package com.garrolin.appread.ui.activity;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.garrolin.appread.R;
import com.garrolin.appread.R2;
import com.garrolin.appread.component.ScrollSubscribeView;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.reading.PageStyle;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.ui.adapter.ReadAdapter;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.dialog.ChapterDialog;
import com.garrolin.appread.ui.dialog.ReadingAdDialog;
import com.garrolin.appread.ui.dialog.SegmentDialog;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libbase.widget.recycler.MyRecyclerView;
import com.garrolin.libservice.helper.manager.AdManager;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.UploadItem;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.community.Comment;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.ui.dialog.CommentDialog;
import com.garrolin.libservice.ui.dialog.CommonDialog;

import user.LoginManager2;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;
import org.json.JSONObject;

import popup.DialogHelper;

/**
 * 阅读页
 */
@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter> implements ReadingContract.IView {
    /**
     * Sentinel compared against findPageIndex results. cachedPageIndex starts with this value.
     */
    public static final int NONE = -1;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final String PAY_TYPE_CHAPTER = "2";
    public static final String TTS_PACKAGE_URL = "https://img.novel.example/tts/aispeech_tts_zh-cn.zip";
    private static final int LOGIN_REQUEST_CODE = 27;
    private ViewGroup insertContainer;

    @BindView(R2.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R2.id.rv_list)
    MyRecyclerView rvList;
    @BindView(R2.id.iv_chapter_pre)
    ImageView ivChapterPre;
    @BindView(R2.id.iv_chapter_next)
    ImageView ivChapterNext;
    @BindView(R2.id.iv_auto_new)
    ImageView ivAutoNew;
    @BindView(R2.id.tv_setting)
    TextView tvSetting;
    @BindView(R2.id.tv_scroll_chapter)
    TextView tvScrollChapter;
    @Autowired(name = "bookId")
    @JvmField
    String bookId;
    @Autowired(name = "onShelf")
    @JvmField
    boolean onShelf;
    @Autowired(name = "isLocal")
    @JvmField
    boolean isLocal;
    boolean autoNew;
    @Autowired(name = "fromWelcome")
    @JvmField
    boolean fromWelcome;
    @Autowired(name = "price")
    @JvmField
    String price;
    private boolean canShowShelfAd = true;
    private boolean canLoadMore = true;
    private boolean chapterLoaded = true;
    private boolean commentDialogOpen = false;
    private boolean hasInitialized;
    private int currentChapterSort;
    private SegmentDialog segmentDialog;
    private CommentDialog commentDialog;
    private Chapter currentChapter;
    private ReadAdapter readAdapter;
    private Animation slideOutAnim;
    private Animation fadeInAnim;
    private Animation shelfHideAnimation;
    private Animation bottomAnimation;
    private int listenPageSort = 0;
    private int prevChapterIndex;
    private TxtPage currentPage;
    private int currentPageIndex;
    private int cachedPageIndex = NONE;
    private ScrollSubscribeView scrollSubscribeView;
    private RewardVideoAD rewardVideoAd2;
    private AdConfig endAdConfig;
    private AdConfig adConfigFeed;
    private AdShowResult adShowResult;
    private boolean adapterAttached;
    public Runnable countdownRunnable;
    private JSONObject adConfigJson;
    ChapterDialog chapterDialog;
    List<Chapter> chapterList = new ArrayList<>();
    PageLoader pageLoader;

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
        if (!adapterAttached || readAdapter.getPages().isEmpty()) {
            return;
        }
        if (list != null && !list.isEmpty()) {
            TxtPage txtPage = list.get(0);
            // The duplicate check looks only at the first page, so each list is treated as the
            // pages of one chapter.
            if (!containsChapter(readAdapter.getPages(), txtPage)) {
                readAdapter.appendPages(list);
                readAdapter.updateLoadState(true);
                if (byScroll) {
                    int position = findPageIndex(nextChapterSort, readAdapter.getPages());
                    if (position != NONE) {
                        // The scroll runs after 50 ms and the page reload after 200 ms, so the
                        // reload starts with the list already positioned on the new chapter.
                        ivChapterNext.postDelayed(() ->  scrollToPosition(position), 50);
                        ivChapterNext.postDelayed(this::reloadPages, 200);
                    }
                }
            } else {
                // currentPageIndex holds a chapter sort here (set by updateNextPage and
                // scrollPre), so this requests the chapter after it when the received one is
                // already shown.
                int sort = currentPageIndex + 1;
                getPresenter().loadNextChapter(sort, chapterList, pageLoader, bookId, false, isLocal, false);
            }
        }
    }

    @Override
    public void scrollPre(ArrayList<TxtPage> list, boolean byScroll, int chapter_sort) {
        if (!adapterAttached || readAdapter.getPages().isEmpty() || list == null || list.isEmpty()) {
            return;
        }
        TxtPage txtPage = list.get(0);
        if (!containsChapter(readAdapter.getPages(), txtPage)) {
            readAdapter.insertPages(0, list);
            if (byScroll) {
                ivChapterPre.postDelayed(() -> scrollToTop(), 50);
                cachedPageIndex = 0;
                if (readAdapter.getPages().size() > 0) {
                    currentPage = readAdapter.getItem(cachedPageIndex);
                    if (currentPage != null) {
                        final int currentSort = currentPage.getChapterSort();
                        if (currentSort != currentChapterSort) {
                            currentChapterSort = currentSort;
                            tvScrollChapter.setText(currentPage.getChapter_name());
                            // The previous and next sorts move only when those chapters' pages are
                            // already in the list. For example, a current sort of 12 sets
                            // prevChapterIndex to 11 only if sort 11 has pages.
                            if (findPageIndex(currentChapterSort - 1, readAdapter.getPages()) != NONE) {
                                prevChapterIndex = currentChapterSort - 1;
                            }
                            if (findPageIndex(currentChapterSort + 1, readAdapter.getPages()) != NONE) {
                                currentPageIndex = currentChapterSort + 1;
                            }
                        }
                    }
                }
            } else {
                // When the insert is not scroll-driven, only the load state changes and the
                // visible position stays.
                readAdapter.updateLoadState(false);
            }
        }
    }

    @Override
    public void showAd(AdConfig adConfig, AdShowResult adShowResult) {
        if (!canShowShelfAd) {
            return;
        }
        if (!chapterLoaded) {
            return;
        }
        if (!canLoadMore) {
            return;
        }
        DialogHelper.showPopup(this, new ReadingAdDialog(this, 6, adConfig, adShowResult, this::onRewardAdResult), new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                chapterLoaded = true;
            }

            @Override
            public void onShow(BasePopupView popupView) {
                chapterLoaded = false;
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
        // The download request runs on the main thread after delay milliseconds, through the
        // view's message queue.
        tvSetting.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().requestDownload(freeIds, payId, chapterIds, totalFee, payType, isAuto);
            }
        }, delay);
    }

    @Override
    public void onChapterDownload(String freeIds, String payId) {
        // runOnUiThread keeps the view work on the UI thread: it runs at once when called there
        // and is posted otherwise.
        runOnUiThread(() -> downloadSelected(freeIds, payId));
    }

    @Override
    public void onDownload() {
        runOnUiThread(this::downloadChapters);
    }

    @Override
    public void onSubAd(AdConfig bean) {
        endAdConfig = bean;
    }

    @Override
    public void onLastFreeAd(AdConfig bean) {
        adConfigFeed = bean;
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
     * right is unboxed, so a null right throws NullPointerException. The int is widened to long,
     * so subtract(10, 3L) returns 7L.
     */
    private static Long subtract(int left, Long right) throws Throwable {
        return left - right;
    }

    private ViewGroup getInsertContainer() {
        return insertContainer;
    }

    private void hideStatusBar() {
        // FLAG_HIDE_BAR hides both the status bar and the navigation bar.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    private void onExitListen() {
        exitListenMode();
    }

    private void showSubscribeHint() {
        sendContentToService("阁下，请先订阅章节哦。开启自动订阅，听书更流畅。");
    }

    private void onSwitchPageMode(int mode) {
        switchPageMode(mode);
    }

    private void onCheckTtsPackage(int sort) {
        checkTtsPackage(sort);
    }

    /**
     * Requires rvList to use a LinearLayoutManager, otherwise the cast throws ClassCastException.
     * An offset of 0 aligns the item's top with the list's top.
     */
    private void scrollToPosition(int position) {
        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    private void reloadPages() {
        getPresenter().loadChapterPages(currentChapterSort, currentPageIndex, chapterList, pageLoader, bookId, false, false);
    }

    /**
     * Same cast requirement as scrollToPosition. Position 0 is the first inserted page after
     * scrollPre.
     */
    private void scrollToTop() {
        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    /**
     * Type 6 matches the ReadingAdDialog created in showAd.
     */
    private void onRewardAdResult(AdShowResult result) {
        showRewardAd(AdManager.getInstance().getAdIndex(), result, "阅读器热启动弹框", 6);
    }

    private void showDownloadConfirm(Activity activity, int chapterCount, String notice,
                                     DownloadConfirmCallBack callBack) {
        DialogHelper.showConfirmDialog(activity, "是否下载广告应用？", "下载完成后会自动提醒安装", "取消", "下载", new DownloadConfirmDialogListener(this, callBack));
    }

    private void setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(rlTop, this::applyWindowInsets);
    }

    private SegmentDialog createSegmentDialog(int paragraphId, int paragraphIndex, int level, String paragraphText,
                                              int totalComments) {
        // Replaces the segmentDialog field, so only the most recently created dialog is kept
        // there.
        segmentDialog = new SegmentDialog(this, level, paragraphId, paragraphIndex, totalComments, paragraphText,
                new SegmentDialog.OnCommentListener() {
                    @Override
                    public void onLongClick(int paragraphId1, Comment item) {
                        DialogHelper.showCommonDialog(ReadingActivity.this, "", "确认删除该条段评", "取消", "删除",
                                ReadConfigManager.getInstance().getPageStyle() == PageStyle.BG_NIGHT, new CommonDialog.OnCommonListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        // Type 3 marks a second-level comment and 2 a first-level
                                        // one. onLike and onReply use the same codes.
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
                        // Prevents stacking input popups. The flag is set only after the login
                        // check, so a redirect to login leaves it clear. Dismissing the popup
                        // resets it.
                        if (commentDialogOpen) {
                            return;
                        }
                        // The login check comes before the popup is built, so a logged-out tap
                        // only opens login.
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
                        // Reloads with the paragraphIndex captured when the dialog was created,
                        // not the index argument.
                        getPresenter().loadSegmentComments(section, paragraphIndex, page, text);
                    }

                    @Override
                    public void onReply(Comment item, int index) {
                        if (item.isSecondComment()) {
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
}
