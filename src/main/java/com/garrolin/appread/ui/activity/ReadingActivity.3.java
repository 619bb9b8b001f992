package com.garrolin.appread.ui.activity;

import android.os.Bundle;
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
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.garrolin.appread.R;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.component.reading.PageView;
import com.garrolin.appread.component.seekbar.LightSeekBar;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.ReadStart;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.appread.server.entity.reading.TtsRes;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.dialog.AddShelfAdDialog;
import com.garrolin.appread.ui.dialog.ShareNovelDialog;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libservice.helper.manager.AdManager;
import com.garrolin.libservice.helper.manager.BrightnessManager;
import com.garrolin.libservice.helper.manager.DownloadManager;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.UploadItem;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.user.Payment;
import com.garrolin.libservice.ui.dialog.CommentDialog;
import com.garrolin.libservice.ui.dialog.DownloadDialog;
import com.garrolin.libservice.ui.dialog.ReportDialog;
import com.garrolin.libservice.util.file.FileHelper;

import session.LoginManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmField;

import analytics.ReadAnalytics;
import config.PathConfig;
import popup.DialogHelper;

@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter>
        implements ReadingContract.IView {

    private static final int MSG_PAY = 1;
    /**
     * Indexed by the stored emotion index, so the order of entries must match the saved values.
     */
    public static final String[] EMOTION_NAMES = {"通用", "绿茶", "傲娇", "娇媚", "故事", "电台"};

    @Autowired(name = "bookId")
    @JvmField
    String bookId;
    @Autowired(name = "bookName")
    @JvmField
    String bookName;

    @BindView(6459)
    LightSeekBar pbLight;
    PageLoader pageLoader;
    @BindView(6339)
    PageView mPageView;
    boolean autoNew, autoNext;

    List<Chapter> chapterList = new ArrayList<>();

    @Autowired(name = "chapter")
    @JvmField
    Chapter chapter;
    @Autowired(name = "fromWelcome")
    @JvmField
    boolean fromWelcome;
    @Autowired(name = "detail")
    @JvmField
    NovelDetail detail;

    @BindView(6836)
    TextView tvFollow;
    @BindView(6948)
    TextView tvSegment;
    @BindView(6824)
    TextView tvEmotion;

    @BindView(6980)
    TextView tvTip;
    @BindView(6299)
    LinearLayout llListen;
    @BindView(6990)
    TextView tvVoice;
    @BindView(6177)
    ImageView ivListenPlay;
    private Chapter currentChapter;
    private boolean chapterDialogEnabled;

    private AdConfig bannerAdConfig;
    private AdConfig endAdConfig;
    private AdConfig adConfigFeed;
    private boolean isCountdownFinished;

    private boolean isChapterDirty;

    @BindView(6574)
    RelativeLayout rlRight;
    @BindView(6940)
    TextView tvScrollChapter;
    @Autowired(name = "onShelf")
    @JvmField
    boolean onShelf;
    @Autowired(name = "commentIndex")
    @JvmField
    int commentIndex;
    int pageIndex = 0;


    String bookIdCache;
    DownloadDialog downloadDialog;
    private boolean canShowShelfAd = true;

    private Animation slideOutAnim;
    private Animation shelfHideAnimation;
    private Animation bottomInAnim;
    private Animation bottomShowAnim;
    private Animation bottomHideAnim;
    private Animation fadeInAnim;
    private Animation fadeInAnim2;

    @BindView(6132)
    ImageView ivDownload;
    private CommentDialog commentDialog;
    private boolean commentDialogOpen = false;
    private AdShowResult adShowResult;
    // 听书模式
    private boolean isAutoPlaying = false;
    private ListenUnit currentListenUnit;

    private Messenger serviceMessenger;

    private TTRewardVideoAd rewardVideoAd;
    private boolean adShown = false;

    private boolean chapterLoading;
    private boolean chapterListLoaded;

    private int cachedPageIndex = -1;
    private int savedIndex;

    private ReadStart readStart;
    private List<String> freeChapterIds;
    private List<Chapter> chapterList2;
    private List<Chapter> batchChapters;

    /**
     * payV2 runs the Alipay flow and blocks until it ends, so this must not run on the main
     * thread. The result map is handed to payHandler as a MSG_PAY message.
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
     * The icon is dimmed and disabled while EnableDownloadTask runs on the single-thread executor.
     * The dialog is closed after 300 ms even when the list is empty.
     */
    private void downloadChapters() {
        if (chapterList != null && !chapterList.isEmpty()) {
            ivDownload.setAlpha(0.4f);
            ivDownload.setEnabled(false);
            ThreadUtils.executeBySingle(new EnableDownloadTask(this));
        }
        ivDownload.postDelayed(this::dismissDownloadDialog, 300);
    }

    /**
     * Does nothing when no chapter is open.
     */
    private void submitChapterFeedback(int reason) {
        if (chapter != null) {
            getPresenter().reportChapter(chapter.getChapterId(), reason);
        }
    }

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
            if (ReadConfigManager.getInstance().getSegmentMode() != SegmentMode.HIDE) {
                DialogHelper.showConfirmPopup(this, "是否关闭次元说", "", "取消", "关闭",
                        ReadConfigManager.getInstance().isNight(), new SegmentHideListener(this));
            } else {
                ReadConfigManager.getInstance().setSegmentMode(SegmentMode.END);
                if (pageLoader != null) {
                    pageLoader.refreshChapter();
                }
                if (chapter != null) {
                    getPresenter().getSegments(bookId, chapter.getChapterId());
                }
                tvSegment.setText("段尾");
            }
        } else if (id == R.id.tv_auto_new) {
            // Sends the opposite of the current setting, both as "0"/"1" and as a boolean.
            getPresenter().setAutoNew(bookId, autoNew ? "0" : "1", !autoNew);
        } else if (id == R.id.tv_auto_next) {
            getPresenter().setAutoNext("1", bookId, autoNext ? "0" : "1", !autoNext, true, chapter);
            // Tracks the value being switched to, computed from autoNext before it changes.
            ReadAnalytics.trackAutoNext(bookId, bookName, autoNext ? "0" : "1");
        } else if (id == R.id.tv_share) {
            // Without a detail this tap only requests it, and no share popup is shown.
            if (detail == null) {
                getPresenter().getNovelDetail(bookId);
                return;
            }
            DialogHelper.showPopup(this, new ShareNovelDialog(this, detail, this, true,
                    new EmptyBottomDialogListener(this)));
        } else if (id == R.id.tv_refresh) {
            // All three cache files for the chapter are removed before the reload, so the reload
            // cannot read stale text.
            if (chapter != null) {
                deleteChapterCache(chapter);
                if (pageLoader != null) {
                    pageLoader.reloadChapter(chapter.getSortNum(), false, true);
                }
            }
        } else if (id == R.id.tv_download) {
            // 需要先获取章节列表，再获取作品详情 才能下载
            if (chapterList.isEmpty() || !chapterListLoaded) {
                ToastUtils.showShort("正在获取章节列表");
                getPresenter().getChapterList(bookId, false, true, null, 0, false);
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
            if (detail.isMember() && UserManager.getInstance().isVipMember()) {
                ToastUtils.showShort("畅读书籍暂不支持下载");
                return;
            }
            getPresenter().requestDownload(bookId, 1, true, chapter, true);
        } else if (id == R.id.tv_report) {
            DialogHelper.showPopup(this, new ReportDialog(this, type -> submitChapterFeedback(type)));
        }
    }

    private void applyVoiceRole(int index) {
        if (downloadDialog != null && downloadDialog.isShow()) {
            downloadDialog.dismiss();
        }
        // Listening works in page mode only. Scroll mode is switched off, and the chapter is
        // reopened and refreshed in page layout before the voice is applied.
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
        // The tip is shown only for voice indexes 0 to 3.
        tvTip.setVisibility(index > 3 ? View.GONE : View.VISIBLE);
        tvVoice.setText(VOICE_NAMES[index]);
        // Only voice 0 uses the stored emotion; every other voice shows "通用".
        if (index == 0) {
            tvEmotion.setText(EMOTION_NAMES[ReadConfigManager.getInstance().getEmotionIndex()]);
        } else {
            tvEmotion.setText("通用");
        }
        if (index < VOICE_NAMES.length) {
            sendPageIndex(index);
        }
        setListenMode(true);
        isAutoPlaying = false;
        ivListenPlay.setImageResource(R.drawable.read_listen_pause);

        if (index == 0) {
            tvEmotion.setVisibility(View.VISIBLE);
            tvEmotion.setText("" + EMOTION_NAMES[ReadConfigManager.getInstance().getEmotionIndex()]);
        }
        // Resends the current unit's text so the service speaks it with the new voice. Pages of a
        // nonzero type always resend. Pages of type 0 resend only when they have lines; otherwise
        // only the listen highlight is cleared.
        if (currentListenUnit != null && pageLoader.getCurrentPage() != null
                && currentListenUnit.getLines() != null && !currentListenUnit.getLines().isEmpty()) {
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
        // A null list or an index past the end returns without downloading anything or changing
        // the voice.
        if (ttsResList == null || index >= ttsResList.size()) {
            return;
        }
        String audioUrl = ttsResList.get(index).getUrl();
        // If the pack is already on disk, the panel opens straight away on the UI thread and no
        // download dialog appears.
        if (!DownloadManager.getInstance().isDownloaded(audioUrl)) {
            DownloadManager.getInstance().download(audioUrl, new DownloadManager.OnDownLoadListener() {
                @Override
                public void onProgress(int total) {
                    String tipPre = "下载人声包：";
                    // Any value of 99 or more is shown as 100%.
                    if (total >= 99) {
                        total = 100;
                    }
                    String curr = tipPre + total + "%";
                    // bookIdCache holds the last progress text shown, so the UI thread is posted
                    // to only when the visible percentage text changes, not on every callback.
                    if (!TextUtils.equals(curr, bookIdCache)) {
                        bookIdCache = curr;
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

                // Applies the voice first, then opens the listen panel only if it is hidden, so an
                // open panel is not toggled shut.
                private void onDownloadComplete(int index) {
                    applyVoiceRole(index);
                    if (llListen.getVisibility() == View.GONE) {
                        hideBottomIfVisible();
                        toggleListenPanel();
                    }
                }

                // The first progress event creates and shows the dialog; later events only update
                // its text.
                private void showDownloadProgress(String tipStr) {
                    if (downloadDialog != null && downloadDialog.isShow()) {
                        downloadDialog.setText(tipStr);
                    } else {
                        downloadDialog = new DownloadDialog(ReadingActivity.this);
                        DialogHelper.showFixedPopup(ReadingActivity.this, false, false, true, downloadDialog);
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
     * Advances the iterator until it has consumed targetUnit, so the next call to next() yields
     * the unit after it. If the target is absent the iterator ends up exhausted. Each skipped unit
     * adds one level of recursion.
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
        // Returns false until the countdown has finished, and also when the book is already on the
        // shelf and no ad can be shown. Otherwise it returns true, whether or not a popup is
        // opened by this call.
        if (isCountdownFinished) {
            if (canShowShelfAd) {
                // The flag is cleared before the popup opens and restored only in onDismiss, so
                // only one shelf popup can be open at a time.
                canShowShelfAd = false;
                boolean canShowAd = adShowResult != null && adShowResult.shouldShow();
                // 已在书架且没有可展示的广告时不弹窗
                if (onShelf && !canShowAd) {
                    return false;
                }
                DialogHelper.showFixedPopupWithCallback(this, false, false, true,
                        new AddShelfAdDialog(this, canShowAd, onShelf, new AddShelfAdDialog.OnAddShelfListener() {
                            @Override
                            public void onAdd() {
                                getPresenter().addShelf(bookId, true);
                                ReadAnalytics.trackAddShelf("阅读器", "阅读10s加入书架", bookId, bookName);
                            }

                            @Override
                            public void onCancel() {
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
     * commentDialogOpen blocks a second input popup and is reset only when the popup is dismissed.
     * Users who are not logged in are sent to login, and the flag is left unchanged.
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
        // Returns false for a null or empty list or a null filter. Otherwise it is a linear scan
        // matching on chapter id.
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
        // The same margin from the page setting is applied to the chapter title's left side and
        // the right-hand controls.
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
        // Deletes the three cache file variants for one chapter. For example, with bookId "12",
        // chapterId "34" and userId "5" the first path is CHAPTER_CACHE_DIR +
        // "12/34_5_encrypt.acg". Missing files are skipped.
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
        // Flips the follow-system setting. Only when it becomes on are the slider and brightness
        // synced to the system value; turning it off leaves both as they are.
        ReadConfigManager.getInstance().setFollowSystem(!ReadConfigManager.getInstance().isFollowSystem());
        tvFollow.setSelected(ReadConfigManager.getInstance().isFollowSystem());
        if (ReadConfigManager.getInstance().isFollowSystem()) {
            int value = BrightnessManager.getInstance().getSystemBrightness(getContentResolver());
            pbLight.setValue(value);
            setBrightness(-1);
        }
    }

    private void scrollToUnit(ListenUnit listenUnit) {
        if (listenUnit == null) {
            return;
        }
        // The unit's index is passed to the page view as a line position.
        int pageIndex = listenUnit.getIndex();
        mPageView.scrollToLine(pageIndex);
    }

    /**
     * Any failure, including a NullPointerException while serviceMessenger is null, is swallowed,
     * so the text is silently not sent.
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
     * Sends an empty bundle; failures are swallowed the same way as in sendContentToService.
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


}
