package com.garrolin.appread.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.garrolin.appread.R;
import com.garrolin.appread.R2;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.component.seekbar.VoiceSeekBar;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.ReadStart;
import com.garrolin.appread.service.TtsService;
import com.garrolin.appread.ui.adapter.ReadAdapter;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.dialog.ChapterDialog;
import com.garrolin.appread.ui.dialog.EmotionDialog;
import com.garrolin.appread.ui.dialog.GiftDialog;
import com.garrolin.appread.ui.dialog.PageModeDialog;
import com.garrolin.appread.ui.dialog.SegmentDialog;
import com.garrolin.appread.ui.dialog.SegmentModeDialog;
import com.garrolin.appread.ui.dialog.TimingDialog;
import com.garrolin.appread.ui.dialog.VoiceDialog;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libbase.widget.recycler.MyRecyclerView;
import com.garrolin.libservice.helper.manager.AdManager;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.garrolin.libservice.helper.manager.NetworkManager;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.helper.manager.WxPayManager;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.community.Comment;
import com.garrolin.libservice.server.entity.read.AuthorInfo;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.user.Payment;
import com.garrolin.libservice.server.event.SyncHistoryEvent;

import account.LoginManager2;
import analytics.ReadAnalytics;
import event.EventMessage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import popup.DialogHelper;
import bus.EventBusHelper;

/**
 * 描述：阅读页
 */
@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter> implements ReadingContract.IView {

    @Autowired(name = "bookId")
    String bookId;
    @Autowired(name = "bookName")
    String bookName;
    @Autowired(name = "commentIndex")
    int commentIndex;
    @Autowired(name = "chapter")
    Chapter chapter;
    @Autowired(name = "detail")
    NovelDetail detail;
    @Autowired(name = "onShelf")
    boolean onShelf;
    @Autowired(name = "price")
    String price;
    @Autowired(name = "fromWelcome")
    boolean fromWelcome;

    @BindView(R2.id.ll_rest)
    LinearLayout llRest;
    @BindView(R2.id.iv_auto_new)
    ImageView ivAutoNew;
    @BindView(R2.id.iv_listen_play)
    ImageView ivListenPlay;
    @BindView(R2.id.tv_count)
    TextView tvCount;
    @BindView(R2.id.rv_list)
    MyRecyclerView rvList;
    @BindView(R2.id.pb_listen)
    VoiceSeekBar pbListen;
    @BindView(R2.id.tv_emotion)
    TextView tvEmotion;

    private SegmentDialog segmentDialog;
    ChapterDialog chapterDialog;
    private GiftDialog giftDialog;

    private Animation bottomAnimation;
    private Animation bottomInAnim;
    private Animation bottomHideAnim;
    private Animation slideOutAnim;
    private Animation fadeInAnim2;
    private static final int LOGIN_REQUEST_CODE = 0x1b;
    private Runnable hideChapterRunnable;
    private boolean chapterDialogEnabled;
    boolean autoPay = false;
    private Double discount = 1d;
    private AdShowResult adShowBanner;
    boolean adLoaded;

    public static final String PAY_TYPE_BOOK = "3";

    private List<Chapter> chapterList2;
    List<Chapter> chapterList = new ArrayList<>();
    private Iterator<ListenUnit> listenIterator;
    private boolean isAutoPlaying = false;
    private boolean isListenPaused;

    private int listenSpeed = 2;
    private int currentPageIndex;
    boolean autoNext;

    private ReadAdapter readAdapter;
    PageLoader pageLoader;
    private int currentChapterSort;
    boolean autoNew;
    private boolean directoryEnd;
    private String lastChapterName;
    private boolean adShown = false;

    public static final int DEFAULT_COUNTDOWN_MINUTES = 12;
    public static final int MAX_COUNTDOWN_MINUTES = 40;
    private boolean chapterListLoaded;
    private boolean adapterAttached;
    private int prevChapterIndex;

    private Messenger serviceMessenger;
    private Messenger replyMessenger;
    private boolean chapterLoading;
    private boolean listenMode;

    private String lastChapterId;
    public Runnable countdownRunnable;
    private long chapterStartTime;
    private boolean isChapterDirty;
    private Chapter currentChapter;
    private ReadStart readStart;

    public static final String[] EMOTION_NAMES = { "", "",
        "", "", "", "" };

    private List<Chapter> batchChapters;

    @Override
    public void onCreate(Payment result, boolean isWxPay) {
        if (isWxPay) {
            try {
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
            getPresenter().getSegmentCount(bookId, chapter.getChapterId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tvCount.removeCallbacks(countdownRunnable);
        if (chapter != null) {
            EventBusHelper.post(new EventMessage<>(40, new SyncHistoryEvent(bookId, chapter.getChapterId(), chapter.getChapterName())));
        }
        setListenMode(false);
        if (chapter != null && currentChapter != null && !TextUtils.isEmpty(lastChapterId) && chapter != null) {
            getPresenter().reportChapterRead(lastChapterId, chapter.getIsFee(), chapter.getIsBuy(), isListenPaused, UserManager.getInstance().isVip());
            int read = (int) ((System.currentTimeMillis() - chapterStartTime) / 1000);
            ReadAnalytics.onChapterRead(String.valueOf(chapter.getChapterId()),
                chapter.getChapterName(), chapter.isFree(), ReadConfigManager.getInstance().getPageModeName(),
                chapter.getIsBuy(), ReadConfigManager.getInstance().getThemeName(),
                String.valueOf(ReadConfigManager.getInstance().getTextSize()), bookId, bookName, Math.max(read, 1));
            lastChapterId = null;
        }
        EventBusHelper.post(new EventMessage<>(3));
        unregisterReceiver(batteryReceiver);
        pageLoader = null;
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
        isListenPaused = result.isMember();
        discount = result.getDiscount();
        price = result.getPrice();
        onShelf = result.isShelf();
        if (chapter != null && chapter.isLock()) {
            showSubscribeView();
        }
    }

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
        if (!NetworkManager.getInstance().isAvailable()) {
            return;
        }
        String readClick = "";
        int id = v.getId();
        if (id == R.id.ll_listen) {// 语音

        } else if (id == R.id.ll_auto_next) {// 自动购买
            getPresenter().setAutoBuy("1", bookId, autoNext ? "0" : "1", !autoNext, true, chapter);
            ReadAnalytics.onAutoBuy(bookId, bookName, !autoNext ? "1" : readClick);
        } else if (id == R.id.ll_auto_new) {   // 自动追更
            getPresenter().setAutoUpdate(bookId, !autoNew ? "1" : readClick, !autoNew);
        } else if (id == R.id.ll_segment) {  // 阅读设置
            DialogHelper.show(this, new SegmentModeDialog(this, this::applyTextSize));
        } else if (id == R.id.ll_page) { // 翻页模式
            DialogHelper.show(this, new PageModeDialog(this, this::applyPageMode));
        } else if (id == R.id.ll_setting_more) {   // 阅读设置-更多
            ARouter.getInstance().build("/read/read_config").navigation();
        } else if (id == R.id.iv_listen_last) { // 听书上一章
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
            isAutoPlaying = !isAutoPlaying;
            if (isAutoPlaying) {
                ivListenPlay.setImageResource(R.drawable.read_listen_play);
                sendListenPauseState(true);
            } else {
                ivListenPlay.setImageResource(R.drawable.read_listen_pause);
                sendListenPauseState(false);
            }

        } else if (id == R.id.iv_listen) {   // 听书
            if (!LoginManager2.getInstance().isLogin()) {
                LoginManager.getInstance().toLogin();
                return;
            }
            if (chapter.isLock()) {
                ToastUtils.showShort("");
                return;
            }
            listenSpeed = ReadConfigManager.getInstance().getListenSpeed();
            pbListen.setMax(13);
            pbListen.setValue(listenSpeed);
            // 防止听书期间息屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            adLoaded = bindService(new Intent(this, TtsService.class), listenConnection, Context.BIND_AUTO_CREATE);
        } else if (id == R.id.ll_close) {   // 听书退出
            tvCount.removeCallbacks(countdownRunnable);
            exitListenMode();
        } else if (id == R.id.iv_catalog || id == R.id.tv_catalog) {   // 目录
            updateBottomPanel(0);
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
                            if (!TextUtils.isEmpty(lastChapterId) && ReadingActivity.this.chapter != null) {
                                getPresenter().reportChapterRead(lastChapterId, ReadingActivity.this.chapter.getIsFee(),
                                    ReadingActivity.this.chapter.getIsBuy(), isListenPaused, UserManager.getInstance().isVip());
                                int read = (int) ((System.currentTimeMillis() - chapterStartTime) / 1000);
                                ReadAnalytics.onChapterRead(String.valueOf(ReadingActivity.this.chapter.getChapterId()),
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
                        getPresenter().downloadChapter(String.valueOf(chapter.getChapterId()), bookId, chapter.isPay());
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
                if (!adapterAttached) {
                    pageLoader.skipPreChapter(true);
                } else {
                    if (currentChapterSort == 0) {
                        return;
                    }
                    int pos = findPageIndex(currentChapterSort - 1, readAdapter.getData());
                    if (pos != -1) {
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
                    if (pos != -1) {
                        ((LinearLayoutManager) rvList.getLayoutManager())
                            .scrollToPositionWithOffset(pos, 0);
                    } else {
                        currentPageIndex = currentChapterSort;
                        getPresenter().loadNextChapter(currentChapterSort, currentPageIndex, chapterList, pageLoader, bookId, true, true);
                    }
                }
            }
        } else if (id == R.id.iv_back) {    // 回退
            if (!promptAddShelf()) { // 没有提示加入书架，直接退出
                exitReader();
            }
        } else if (id == R.id.iv_option) {    // 操作
            if (!chapterLoading) {
                getPresenter().loadOptions(bookId, true);
            } else {
                if (detail == null) {
                    getPresenter().getNovelDetail(bookId);
                }
                showReadOptions();
            }
        } else if (id == R.id.iv_recommend) {    // 推荐
            giftDialog = new GiftDialog(this, 3, bookId);
            DialogHelper.show(this, true, giftDialog);
        } else if (id == R.id.iv_reward) {    // 打赏
            giftDialog = new GiftDialog(this, 0, bookId);
            DialogHelper.show(this, true, giftDialog);
        } else if (id == R.id.iv_download) { // 下载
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
            ReadAnalytics.onAddShelf("", "", bookId, bookName);
        } else if (id == R.id.ll_rest) {
            if (llRest.getVisibility() == View.VISIBLE) {
                llRest.removeCallbacks(hideChapterRunnable);
                llRest.startAnimation(bottomAnimation);
                llRest.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_rest_ad) {
            if (adShowBanner != null) {
                showRewardAd(AdManager.getInstance().getAdIndex(), adShowBanner, "", 8);
            }
        } else if (id == R.id.ll_count) {
            DialogHelper.show(this, new TimingDialog(this, this::startCountdown));
        } else if (id == R.id.ll_emotion) {
            if (ReadConfigManager.getInstance().getVoice() != 0) {
                ToastUtils.showShort("该声音暂不支持多语气");
                tvEmotion.setText("");
                return;
            }
            DialogHelper.show(this, new EmotionDialog(this, this::refreshEmotion));
        } else if (id == R.id.ll_voice) {
            DialogHelper.show(this, new VoiceDialog(this, this::applyVoiceMode));
        }
    }

}
