package com.garrolin.appread.ui.activity;

import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;
import com.garrolin.appread.R2;
import com.garrolin.appread.component.ScrollSubscribeView;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.component.reading.PageView;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.manager.ScreenShotHelper;
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.ReadStart;
import com.garrolin.appread.server.entity.reading.Line;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.appread.server.entity.reading.SegmentNum;
import com.garrolin.appread.server.entity.reading.TtsRes;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.ui.adapter.ReadAdapter;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.dialog.ReadingAdDialog;
import com.garrolin.appread.ui.dialog.SegmentDialog;
import com.garrolin.appread.ui.dialog.SubscribeDialog;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libbase.widget.recycler.MyRecyclerView;
import com.garrolin.libservice.helper.manager.AdManager;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.community.Comment;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.user.UserAccount;
import com.garrolin.libservice.ui.dialog.DownloadDialog;
import io.reactivex.rxjava3.disposables.Disposable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.JvmField;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import popup.DialogHelper;
import tracker.ReadAnalytics;

@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter> implements ReadingContract.IView {

    @BindView(R2.id.iv_listen_next)
    ImageView ivListenNext;

    @BindView(R2.id.rv_list)
    MyRecyclerView rvList;

    @BindView(R2.id.page_view)
    PageView mPageView;

    @BindView(R2.id.tv_shelf)
    TextView tvShelf;

    PageLoader pageLoader;

    @Autowired(name = "detail")
    @JvmField
    NovelDetail detail;
    @Autowired(name = "bookId")
    @JvmField
    String bookId;
    @Autowired(name = "bookName")
    @JvmField
    String bookName;


    @Autowired(name = "chapter")
    @JvmField
    Chapter chapter;

    @Autowired(name = "commentIndex")
    @JvmField
    int commentIndex;

    @Autowired(name = "onShelf")
    @JvmField
    boolean onShelf;

    private Chapter currentChapter;
    List<Chapter> chapterList = new ArrayList<>();


    boolean autoNext;
    private boolean adapterAttached;
    private ReadAdapter readAdapter;
    private int prevChapterIndex;
    private int currentChapterSort;
    private int currentPageIndex;


    DownloadDialog downloadDialog;

    private SubscribeDialog subscribeDialog;


    private UserAccount userAccount;

    private ScrollSubscribeView scrollSubscribeView;

    private String lastChapterName;

    private String lastContent;
    private String lastChapterId;

    public Runnable dismissRunnable;

    private List<ListenUnit> listenUnits = new ArrayList<>();
    private Iterator<ListenUnit> listenIterator;
    private ListenUnit currentListenUnit;
    private Messenger serviceMessenger;


    private Disposable timerDisposable;


    private boolean canShowShelfAd = true;
    private boolean chapterLoaded = true;
    private boolean canLoadMore = true;

    private boolean directoryEnd;
    private boolean chapterListLoaded;
    private SegmentDialog segmentDialog;
    private boolean chapterStartSent;
    private boolean listenMode;
    private long chapterStartTime;
    private AdConfig adConfig2;
    private int pageHeight;
    private AdShowResult adShowResult2;
    private AdConfig bannerAdConfig;
    private AdConfig lastFreeAdConfig;
    private AdConfig endAdConfig;
    private boolean contentReady;
    private Animation shelfShowAnimation;
    private Animation shelfHideAnimation;
    private boolean isRestShown;
    private ReadStart readStart;
    private ScreenShotHelper screenShotHelper;
    private int chapterSortNum;
    private RewardVideoAD rewardVideoAD;
    private boolean adLoaded = false;


    @Override
    protected void onPause() {
        super.onPause();
        reportReadTime();
        MobclickAgent.onPageEnd("Reading");
        screenShotHelper.stopListen();
        // The banner timer is disposed on every pause; onResume schedules a new one, so only one
        // timer runs while the screen is visible.
        if (timerDisposable != null) {
            if (!timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FLAG_SECURE is set again on every resume so the reading window stays excluded from
        // screenshots and screen recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (isRestShown && chapter != null && chapter.isLock()) {
            isRestShown = false;

        }
        reportChapterOpen();
        MobclickAgent.onPageStart("Reading");
        screenShotHelper.startListen();
        // Nothing is scheduled until bannerAdConfig has been received.
        if (bannerAdConfig != null) {
            scheduleAdTimer(bannerAdConfig.getBannerTime());
        }
    }

    @Override
    public void onDirectory(ArrayList<Chapter> chapters, boolean refreshCurrent, boolean isOpen, String bookName, String updateTime,
                            Chapter current, boolean end, int sort, boolean autoNext) {
        chapterListLoaded = true;
        directoryEnd = end;
        // The list is refilled in place, not replaced, so pageLoader and the directory keep
        // pointing at the same instance.
        chapterList.clear();
        chapterList.addAll(chapters);
        if (pageLoader != null) {
            pageLoader.setChapterList(chapterList);
        }
        setDirectory(chapterList, chapterSortNum);
        if (refreshCurrent) {
            if (pageLoader != null) {
                // Chapter ids are compared with ==, so the loader only jumps when the refreshed
                // chapter is the one being read.
                if (current.getChapterId() == chapter.getChapterId()) {
                    pageLoader.skipToChapter(current.getSortNum(), false, true);
                }
                // The purchase only runs when the directory reports auto-next and the local
                // autoNext flag is still false.
                if (autoNext && !this.autoNext) {
                    getPresenter().buyChapter("1", bookId, "1", true,
                            true, current);
                    ReadAnalytics.trackAutoBuy(bookId, this.bookName, "1");
                }
            }
        } else if (adapterAttached) {
            // In scroll mode all three indices restart from the opened chapter's sort number
            // before the neighbouring chapters are requested.
            currentChapterSort = chapter.getSortNum();
            prevChapterIndex = currentChapterSort;
            currentPageIndex = currentChapterSort;
            // The bounds test comes before get(), so a sort number of 0 or one past the list end
            // never reaches the lookup. Both indices equal currentChapterSort at this point, so
            // the same slot is checked.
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
            lastChapterName = updateTime;
        }
        // This runs whichever branch was taken above.
        onDownload();
    }

    @Override
    public void onDiscount(UserAccount account, int discount, boolean update, Chapter chapter, boolean limitFree) {
        userAccount = account;
        UserManager.getInstance().setAccount(account);
        // readAdapter is used here without a null check, so it must be created before any discount
        // result arrives.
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
                // In listen mode, or with the setting off, the keys go to the system and volume
                // behaves normally.
                if (!listenMode && ReadConfigManager.getInstance().isVolumeTurnPage()) {
                    boolean previous = keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
                    if (adapterAttached) {
                        if (previous) {
                            rvList.smoothScrollBy(0, -pageHeight);
                        } else {
                            rvList.smoothScrollBy(0, pageHeight);
                        }
                        // Returning true consumes the key, so the system volume does not change
                        // while pages turn.
                        return true;
                    } else {
                        // In page mode the key is consumed only when a page actually turned. At
                        // the first or last page the result is false and the system handles the
                        // key.
                        return previous ? mPageView.prevPage() : mPageView.nextPage();
                    }
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            case KeyEvent.KEYCODE_BACK:
                // An open download dialog takes the back key first. A shelf prompt comes next, and
                // only then does the reader exit.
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
        if (result.shouldShow()) {
            // The dialog is skipped while a chapter is loading, while shelf ads are blocked, or
            // while another dialog still holds canLoadMore at false.
            if (!chapterLoaded || !canShowShelfAd || !canLoadMore) {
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
                    canLoadMore = true;
                }

                @Override
                public void onShow(BasePopupView popupView) {
                    // canLoadMore stays false from show to dismiss, which blocks further loading
                    // and a second copy of this dialog.
                    canLoadMore = false;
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
        // A pending dismiss from an earlier call is removed first, so it cannot fire after the new
        // units are in place.
        ivListenNext.removeCallbacks(dismissRunnable);
        if (listenMode) {
            sendMessage131();
        }
        if (lock) {
            // A locked chapter leaves no units to read. In listen mode the dismiss runs after 3000
            // ms.
            listenUnits.clear();
            if (listenMode) {
                ivListenNext.postDelayed(dismissRunnable, 3000);
            }
        } else {
            listenUnits.clear();
            listenUnits.addAll(units);
            if (listenUnits.size() > 0) {
                // The iterator starts at the first unit, and only that unit is sent to the
                // service.
                listenIterator = listenUnits.listIterator();
                currentListenUnit = listenIterator.next();
                if (listenMode) {
                    sendContentToService(currentListenUnit.getContent());
                }
            }
            if (!listenMode) {
                // Position 0 keeps the first unit. Later pages move the listen start to the
                // paragraph the page begins with.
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
                    // The first line's comment index is used as a position in listenUnits, so
                    // out-of-range values leave the current unit unchanged.
                    if (paragraphId < 0 || paragraphId >= listenUnits.size()) {
                        return;
                    }
                    currentListenUnit = listenUnits.get(paragraphId);
                    listenIterator = listenUnits.listIterator();
                    // The iterator is advanced to the chosen unit, so the next() calls that follow
                    // continue after it.
                    skipToListenUnit(listenIterator, currentListenUnit);
                    currentListenUnit.findProgressByPage(currentPosition);
                    // Every unit, including the current one again, recomputes its progress for the
                    // same page.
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
            // Cached content is cleared before the chapter is reopened, so the failed load does
            // not leave its pages behind.
            pageLoader.resetContent();
        }
        pageLoader.openChapter(false, chapter, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseResp baseResp) {
        // Only ERR_OK counts as paid. The account is reloaded so the new balance reaches the
        // reader and dialogs.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showShort("支付成功！");
            getPresenter().loadAccount(bookId, 0, false, chapter, false);
        } else {
            ToastUtils.showShort("支付失败，请重试!");
        }
    }

    @Override
    public void onReadStart(ReadStart readStart) {
        this.readStart = readStart;
        lastContent = readStart.getReadId();
        // The start report is sent at most once per activity, and only while lastChapterId is
        // empty. lastContent keeps the read id that the report needs.
        if (TextUtils.isEmpty(lastChapterId)) {
            if (chapter != null && !chapterStartSent) {
                chapterStartSent = true;
                getPresenter().startChapterRead(lastContent, bookId,
                        String.valueOf(chapter.getChapterId()), bookName, chapter.getChapterName(),
                        chapter.getIsFee(), chapter.getIsBuy());
                // The time is taken right after the start request, giving the base for the
                // read-time report.
                chapterStartTime = System.currentTimeMillis();
                ReadAnalytics.trackChapterRead(String.valueOf(chapter.getChapterId()), chapter.getChapterName(),
                        chapter.isFree(), ReadConfigManager.getInstance().getPageStyle(), chapter.getIsBuy(),
                        ReadConfigManager.getInstance().getBgStyle(),
                        String.valueOf(ReadConfigManager.getInstance().getFontSize()), bookId, bookName);
            }
        }
    }

    @Override
    public void onReadingBack(AdConfig config) {
        adConfig2 = config;
        getPresenter().loadBackAd(adConfig2.getAdType());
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
                // Every page of that chapter gets the segments. The payload 0 asks for a partial
                // rebind rather than a full one.
                for (int i = 0; i < txtPages.size(); i++) {
                    if (txtPages.get(i).getChapter_id() == chapterId) {
                        txtPages.get(i).setSegments(segments);
                        readAdapter.notifyItemChanged(i, 0);
                    }
                }
            }
        } else if (pageLoader != null) {
            pageLoader.setSegments(chapterId, segments);
            // With segment marks hidden the data is stored but the page is not redrawn.
            if (ReadConfigManager.getInstance().getSegmentMode() != SegmentMode.HIDE) {
                pageLoader.refreshPage();
            }
        }

        if (scrollSubscribeView != null && scrollSubscribeView.getParent() != null) {
            scrollSubscribeView.setCommentNum(myComment);
        }

        // commentIndex 0 means no paragraph comment was requested. Once the matching paragraph
        // opens, it resets to 0 so later segment updates do not reopen it.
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
            // The ad result and endAdConfig go to both the adapter and the scroll subscribe view,
            // so either layout shows the same entry.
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
        // Subscribing puts the book on the shelf, so the add-to-shelf button is hidden.
        if (tvShelf.getVisibility() == View.VISIBLE) {
            tvShelf.startAnimation(shelfHideAnimation);
            tvShelf.setVisibility(View.GONE);

        }
        getPresenter().getDiscount(bookId, true, false, chapter,
                sort, update, sort > 200);
    }

    @Override
    public void onVoiceTts(ArrayList<TtsRes> voices) {
        // A failed send, including a missing messenger, is ignored so the speaker check below
        // still runs.
        try {
            Message message = new Message();
            message.what = 100;
            serviceMessenger.send(message);
        } catch (Exception ignored) {
        }
        checkTtsPackage(ReadConfigManager.getInstance().getTtsSpeaker());
    }

}
