package com.garrolin.appread.ui.activity;

import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrolin.appread.R;
import com.garrolin.appread.R2;
import com.garrolin.appread.component.ScrollSubscribeView;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.component.reading.PageView;
import com.garrolin.appread.component.seekbar.FontSeekBar;
import com.garrolin.appread.component.seekbar.LightSeekBar;
import com.garrolin.appread.component.seekbar.ParaSeekBar;
import com.garrolin.appread.component.seekbar.StyleSeekBar;
import com.garrolin.appread.manager.ScreenShotHelper;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.ChapterStart;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.reading.PageMode;
import com.garrolin.appread.ui.adapter.ReadAdapter;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.dialog.GiftDialog;
import com.garrolin.appread.ui.dialog.ReadOptionsDialog;
import com.garrolin.appread.ui.dialog.SegmentDialog;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libservice.component.wife.LuckyFloating;
import com.garrolin.libservice.helper.manager.BrightnessManager;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.community.Comment;
import com.garrolin.libservice.server.entity.home.MessageBody;
import com.garrolin.libservice.server.entity.pay.ChargeItem;
import com.garrolin.libservice.server.entity.read.Chapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;
import org.json.JSONObject;

import analytics.ReadAnalytics;
import common.LoginManager;
import common.SettingManager;
import event.EventMessage;

/**
 * @Desc 阅读页
 */
@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter> implements ReadingContract.IView {

	// 语气
	public static final String[] EMOTION_NAMES = new String[]{"通用", "绿茶", "傲娇", "娇媚", "故事", "电台"};
	@Autowired(name = "detail")
	@JvmField
	NovelDetail detail;
	@Autowired(name = "chapter")
	@JvmField
	Chapter chapter;
	@Autowired(name = "bookName")
	@JvmField
	String bookName;
	@Autowired(name = "bookId")
	@JvmField
	String bookId;
	@Autowired(name = "onShelf")
	@JvmField
	boolean onShelf;
	@Autowired(name = "fromWelcome")
	@JvmField
	boolean fromWelcome;

	@BindView(R2.id.llRest)
	LinearLayout llRest;
	@BindView(R2.id.tvRestDesc)
	TextView tvRestDesc;
	@BindView(R2.id.view_floating)
	LuckyFloating viewFloating;
	boolean autoNext;
	@BindView(R2.id.llCount)
	RelativeLayout llCount;
	@BindView(R2.id.tvShelf)
	TextView tvShelf;
	@BindView(R2.id.mPageView)
	PageView mPageView;
	@BindView(R2.id.tvCount)
	TextView tvCount;
	@BindView(R2.id.ivAutoNext)
	ImageView ivAutoNext;
	@BindView(R2.id.ivListen)
	ImageView ivListen;
	@BindView(R2.id.ivReward)
	ImageView ivReward;
	@BindView(R2.id.ivRecommend)
	ImageView ivRecommend;
	@BindView(R2.id.ivDownload)
	ImageView ivDownload;
	@BindView(R2.id.tvScrollChapter)
	TextView tvScrollChapter;
	@BindView(R2.id.llSubscribe)
	LinearLayout llSubscribe;
	@BindView(R2.id.tvChapter)
	TextView tvChapter;
	@BindView(R2.id.pbFont)
	FontSeekBar pbFont;
	@BindView(R2.id.pbLight)
	LightSeekBar pbLight;
	@BindView(R2.id.pbPara)
	ParaSeekBar pbPara;
	@BindView(R2.id.tvEmotion)
	TextView tvEmotion;
	@BindView(R2.id.tvFollow)
	TextView tvFollow;
	@BindView(R2.id.tvVoice)
	TextView tvVoice;
	@BindView(R2.id.llSegment)
	LinearLayout llSegment; // 点评按钮
	@BindView(R2.id.pbChapter)
	StyleSeekBar pbChapter; // 进度条

	PageLoader pageLoader;

	boolean autoPay = false;
	List<Chapter> chapterList = new ArrayList<>();

	private long chapterChangeTime; // 章节变化时间

	private ReadAdapter readAdapter;

	private Animation bottomInAnim;

	private Animation bottomAnimation;

	private boolean isRestShown; // 浮层展示

	private ReadOptionsDialog readOptionsDialog; // 阅读设置

	private SegmentDialog segmentDialog; // 段落评论

	private int chapterSortNum; // 当前章节sortNum

	private Animation shelfHideAnimation;

	private Animation shelfShowAnimation;

	private List<ChargeItem> chargeItems = new ArrayList<>();

	private ScreenShotHelper screenShotHelper; // 截图

	private AdConfig adConfig;

	private AdConfig bannerAdConfig;

	private AdConfig pageAdConfig;

	private AdShowResult adShowBanner;

	private GiftDialog giftDialog;

	private ScrollSubscribeView scrollSubscribeView;

	private Chapter lastReadChapter;

	private long chapterStartTime2;

	private String lastContent;

	private Runnable hideChapterRunnable;

	private int fontSize;

	@Override
	protected void initView() {
		applyInsetMargins();
		// The opening chapter seeds the list and must be non-null here, since its sort number and
		// name are read straight away.
		chapterList.add(chapter);
		chapterSortNum = chapter.getSortNum();
		tvChapter.setText(chapter.getChapterName());
		tvScrollChapter.setText(chapter.getChapterName());
		pageLoader = mPageView.initPageLoader(bookId, chapter);
		pageLoader.setTextSize(ReadConfigManager.getInstance().getFontSize());
		chapterChangeTime = System.currentTimeMillis();
		if (detail != null) {
			pageLoader.setNovelDetail(detail);
			autoPay = detail.isMember();
		}
		// Brightness runs 0 to 255. When following the system, the bar shows the system value
		// rather than the stored one.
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
		// The stored voice type and emotion are used as array indices, so both must lie within
		// their name arrays. An emotion is shown only for voice type 0; other voices always show
		// "通用".
		tvVoice.setText(VOICE_NAMES[ReadConfigManager.getInstance().getVoiceType()]);
		if (ReadConfigManager.getInstance().getVoiceType() == 0) {
			tvEmotion.setText(EMOTION_NAMES[ReadConfigManager.getInstance().getEmotion()]);
		} else {
			tvEmotion.setText("通用");
		}
		fontSize = ReadConfigManager.getInstance().getFontSize();
		setFontSize(fontSize);
		pbFont.setMax(28);
		// The font bar counts from 12 and its maximum is 28, so sizes run 12 to 40; a stored size
		// of 18 puts the thumb at 6, while the indicator shows the real size, 18.
		pbFont.setValue(fontSize - 12);
		pbFont.setIndicator(fontSize);
		// Paragraph spacing runs 0 to 99.
		pbPara.setMax(99);
		pbPara.setValue(ReadConfigManager.getInstance().getParaSpacing());
		tvCount.setSelected(true);
		llCount.setSelected(true);
		tvCount.setText("定时·关闭");
		initReadView();
		tvFollow.setSelected(ReadConfigManager.getInstance().isFollowSystem());
		startCountdown();
		if (LoginManager.getInstance().isRestrictedMode()) {
			ivListen.setVisibility(View.GONE);
			ivReward.setVisibility(View.GONE);
			ivRecommend.setVisibility(View.GONE);
			ivDownload.setVisibility(View.GONE);
		}
		bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
		bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);

		if (TextUtils.equals(SettingManager.getInstance().getChannel(), "2130")) {
			llSegment.setVisibility(View.GONE);
		}
	}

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
					getPresenter().loadChapterContent(bookId, true, false,
							chapter, 1, false, false);
				}
				break;
			case 54:
				try {
					// A null body or data of another type is swallowed and no message is shown.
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
					// An empty config returns from onEvent entirely, not just from this case.
					if (TextUtils.isEmpty(configParam)) return;
					try {
						JSONObject jsonObject = new JSONObject(configParam);
						int interval = jsonObject.getInt("interval");
						// The config holds "interval" in seconds and the event data is in
						// milliseconds; with an interval of 60 the ad is requested once more than
						// 60000 ms have been read. A missing key, bad JSON or non-Long data skips
						// the request silently.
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
				// The keep-screen-on flag is re-applied on every settings change so the window
				// follows the current setting.
				if (ReadConfigManager.getInstance().isKeepScreenOn()) {
					getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				pbPara.setValue(ReadConfigManager.getInstance().getParaSpacing());
				applySegmentMode(ReadConfigManager.getInstance().getSegmentMode().ordinal());
				Object data = event.getData();
				if (data != null) {
					PageMode pageMode = (PageMode) data;
					// SCROLL is mapped to mode 2 rather than its own ordinal; every other mode
					// passes its ordinal unchanged.
					if (pageMode == PageMode.SCROLL) {
						switchPageMode(2);
					} else {
						switchPageMode(pageMode.ordinal());
					}
				}
				break;
			case 73:
				getPresenter().reloadChapter(bookId, 0, false, chapter, false);
				break;
			case 80:
				getPresenter().loadCatalog(bookId, false, true, null, 0, false);
				break;
			case 39:
				onShelf = true;
				if (tvShelf.getVisibility() == View.VISIBLE) {
					tvShelf.startAnimation(shelfHideAnimation);
					tvShelf.setVisibility(View.GONE);
				}
				break;
			case 2:
				CharSequence id = (CharSequence) event.getData();
				// onShelf changes only when the event names this book, but the shelf prompt is
				// hidden whichever book it names.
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
					giftDialog.O();
				}
				break;
		}
	}

	/**
	 * @Desc 上报阅读时间
	 */
	public void reportReadTime() {
		if (chapter == null || chapterStartTime2 == 0) return;
		// Elapsed seconds since the chapter start; analytics gets at least 1, so a sub-second
		// visit is still counted. Nothing is reported while no chapter is set or the start time is
		// still 0.
		int i = (int) ((System.currentTimeMillis() - chapterStartTime2) / 1000);
		getPresenter().reportReading(bookId, lastContent, String.valueOf(chapter.getChapterId()),
				chapter.getChapterName(), String.valueOf(cacheCount));
		ReadAnalytics.trackReadTime(String.valueOf(chapter.getChapterId())
				, chapter.getChapterName(), chapter.isFree(),
				ReadConfigManager.getInstance().getReadTheme(), chapter.getIsBuy(),
				ReadConfigManager.getInstance().getFlipMode(), String.valueOf(ReadConfigManager.getInstance().getFontSize()), bookId, bookName, Math.max(1, i));
	}

	private RectF centerRect = null;

	/**
	 * @Desc 新内容加载
	 */
	@Override
	public void loadContent(boolean isLast, Chapter res, boolean append) {
		// Old subscribe views are cleared first, so at most the new chapter's lock view remains.
		llSubscribe.removeAllViews();
		chapter = res;
		if (chapter.isLock()) {
			showSubscribeView();
		}
		// Only the first entry with the same chapter id is replaced; a chapter not yet in the list
		// is not added.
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
		// An empty list or an index outside 0..size-1 leaves the bar untouched. The maximum is
		// size-1, so with 10 chapters index 9 fills the bar.
		if (chapterList.size() > 0 && idx < chapterList.size() && idx > -1) {
			pbChapter.setMax(chapterList.size() - 1);
			pbChapter.setValue(idx);
		}
	}

	@Override
	public void onAdConfig(AdConfig o) {
		adConfig = o;
		// The config passed in must be non-null, since its ad type is read straight away.
		getPresenter().loadAd(adConfig.getAdType(), adConfig);
	}

	@Override
	public void onAddComment(Comment data, int position, int total) {
		if (segmentDialog != null) {
			// The dialog takes a position one higher than the one passed in.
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
		chapterLoading = true;
		autoNext = isOn;
		if (pageLoader != null) {
			// readAdapter is updated together with pageLoader and has to exist whenever pageLoader
			// does.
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
		// Turning auto-subscribe on marks an unshelved book as shelved and tracks it; turning it
		// off never clears onShelf.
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
	public void onBannerAd(AdConfig o) {
		bannerAdConfig = o;
		// The banner time is shown to the reader as minutes and also sets the ad timer.
		tvRestDesc.setText("你已经盯着屏幕" + bannerAdConfig.getBannerTime() + "分钟啦！");
		scheduleAdTimer(bannerAdConfig.getBannerTime());
	}

	@Override
	public void onBannerAdResult(AdShowResult result) {
		adShowBanner = result;
		// The rest banner shows only if hidden and the result allows it. The pending hide is
		// removed before reposting, so the 5 s always count from the latest show.
		if (llRest.getVisibility() == View.GONE && result.shouldShow()) {
			llRest.setVisibility(View.VISIBLE);
			llRest.startAnimation(bottomInAnim);
			llRest.removeCallbacks(hideChapterRunnable);
			llRest.postDelayed(hideChapterRunnable, 5000L);
		}
	}

	@Override
	public void onBuyFullSucc(String chapterId) {
		onShelf = true;
		if (tvShelf.getVisibility() == View.VISIBLE) {
			tvShelf.startAnimation(shelfHideAnimation);
			tvShelf.setVisibility(View.GONE);
		}
		// Reloads the current chapter after a full purchase; chapter must be set here.
		getPresenter().loadChapterContent(bookId, chapter.isLock(), false,
				chapter, 0, false, true);
	}

	private String lastChapterId;
	private boolean chapterStartSent;

	@Override
	public void onChapterStart(ChapterStart start) {
		if (start != null) {
			lastChapterId = start.getReadChapterId();
			// A new chapter start clears the sent flag so the next report goes out for this
			// chapter.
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

	int pageIndexA = 0;

	private int cacheCount;

	private boolean chapterLoading;
	private boolean chapterLoaded = true;
	private boolean adShown = false;

	/**
	 * @Desc 退出
	 */
	public void exitReader() {
		// From the welcome flow the book page opens first, and this reader is finished only once
		// that route arrives.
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

}
