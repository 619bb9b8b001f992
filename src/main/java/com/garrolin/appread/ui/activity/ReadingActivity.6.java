package com.garrolin.appread.ui.activity;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrolin.appread.R;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.component.reading.PageView;
import com.garrolin.appread.component.seekbar.FontSeekBar;
import com.garrolin.appread.component.seekbar.LightSeekBar;
import com.garrolin.appread.component.seekbar.ParaSeekBar;
import com.garrolin.appread.component.seekbar.StyleSeekBar;
import com.garrolin.appread.component.seekbar.VoiceSeekBar;
import com.garrolin.appread.manager.ReadSettingManager;
import com.garrolin.appread.manager.ScreenShotHelper;
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.appread.server.entity.ReadStart;
import com.garrolin.appread.server.entity.reading.Line;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.ui.adapter.ReadAdapter;
import com.garrolin.appread.ui.adapter.ReadButtonAdapter;
import com.garrolin.appread.ui.contract.ReadingContract;
import com.garrolin.appread.ui.presenter.ReadingPresenter;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libbase.widget.recycler.MyRecyclerView;
import com.garrolin.libservice.helper.manager.ReadRecordManager;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.read.NovelDraw;
import com.garrolin.libservice.server.entity.read.ReadRecord;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.JvmField;

import stat.ReadTracker;

@Route(path = "/read/read")
public class ReadingActivity extends BasePresenterActivity<ReadingPresenter> implements ReadingContract.IView {

    @BindView(R.id.rv_list)
    MyRecyclerView rvList;
    @BindView(R.id.mPageView)
    PageView mPageView;
    @BindView(R.id.pb_chapter)
    StyleSeekBar pbChapter;
    @BindView(R.id.tv_chapter)
    TextView tvChapter;
    @BindView(R.id.pb_font)
    FontSeekBar pbFont;
    @BindView(R.id.pb_para)
    ParaSeekBar pbPara;
    @BindView(R.id.pb_light)
    LightSeekBar pbLight;
    @BindView(R.id.pb_listen)
    VoiceSeekBar pbListen;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @Autowired(name = "bookId")
    @JvmField
    String bookId;
    @Autowired(name = "chapter")
    @JvmField
    Chapter chapter;
    @Autowired(name = "commentIndex")
    @JvmField
    int commentIndex;
    @Autowired(name = "fromWelcome")
    @JvmField
    boolean fromWelcome;
    @Autowired(name = "bookName")
    @JvmField
    String bookName;
    @Autowired(name = "price")
    @JvmField
    String price;

    private Chapter currentChapter;
    List<Chapter> chapterList = new ArrayList<>();
    private int chapterSortNum;
    boolean autoNext, adLoaded;
    public Runnable hideChapterRunnable;
    private String lastChapterName, lastChapterId;
    private int fontSize;
    private String lastContent;
    private Messenger serviceMessenger;
    private ReadStart readStart;
    private long chapterStartTime;
    /**
     * prevChapterIndex is the upward counterpart of currentPageIndex. It equals currentChapterSort
     * - 1 only while the previous chapter's pages are already in the adapter.
     */
    private int prevChapterIndex, currentChapterSort;
    boolean autoPay = false;

    private Double discount = 1.0;

    private AdConfig adConfigFeed;
    private AdConfig adConfig2, endAdConfig;
    private boolean adapterAttached;
    PageLoader pageLoader;
    private boolean isAutoPlaying = false,isListenPaused;
    private int cacheCount;
    private Messenger replyMessenger;
    private ReadButtonAdapter buttonAdapter;
    /**
     * Holds a chapter sort number, not a page position. When it equals currentChapterSort + 1, the
     * next chapter's pages are already in the adapter, and reaching the bottom of the list loads
     * the chapter after them.
     */
    private int currentPageIndex;
    private Animation bottomAnimation, bottomShowAnim, bottomHideAnim, fadeInAnim2, slideOutAnim;
    private ViewGroup insertContainer;
    @BindView(R.id.tv_scroll_chapter)
    TextView tvScrollChapter;
    @BindView(R.id.rl_scroll)
    RelativeLayout rlScroll;
    @BindView(R.id.ll_subscribe)
    LinearLayout llSubscribe;
    private boolean directoryEnd;
    @BindView(R.id.iv_listen_play)
    ImageView ivListenPlay;

    private boolean listenMode;
    private TxtPage currentPage;
    private ReadRecord readRecord;
    private int listenSpeed = 2;
    private boolean adShown = false;
    private boolean chapterStartSent;
    private ReadAdapter readAdapter;
    private List<ListenUnit> listenUnits = new ArrayList<>();
    private boolean chapterLoading;
    /**
     * -1 matches no adapter position, so the first scroll event always refreshes the current page.
     */
    private int cachedPageIndex = -1;
    private AdShowResult adShowResult;
    private boolean chapterListLoaded;
    private boolean canLoadMore = true;
    private ListenUnit currentListenUnit;
    private Iterator<ListenUnit> listenIterator;
    private ScreenShotHelper screenShotHelper;
    private long chapterChangeTime;
    private String listenText;
    public Runnable countdownRunnable;
    private Runnable pendingRunnable;
    public Runnable delayRunnable;
    private boolean chapterDialogEnabled;

    @Override
    protected void initListener() {
        // readAdapter, buttonAdapter, pageLoader and the bound views must be non-null before this
        // runs, because each is dereferenced while registering listeners.
        super.initListener();
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Assumes rvList uses a LinearLayoutManager; any other manager makes this cast
                // throw.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvList.getLayoutManager();
                int lastRecycledPosition = layoutManager.findLastVisibleItemPosition();
                int firstRecycledPosition = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.computeVerticalScrollExtent(); // 用于计算滚动条在垂直方向上的长度
                int pastVisibleItem = recyclerView.computeVerticalScrollOffset(); // 表示滚动条与滚动条顶部之间的距离
                int itemCount = recyclerView.computeVerticalScrollRange(); // 表示整个recyclerView的高度
                // 滑动到底部时检测章节边界
                if (itemCount - visibleItemCount - pastVisibleItem <= 1) {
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

                if (pastVisibleItem == 0 && prevChapterIndex == currentChapterSort - 1 && prevChapterIndex < chapterList.size() && prevChapterIndex >= 0 && dy < 0) {
                    // Reset before loading so that the top-of-list load fires once per chapter,
                    // the same way as the bottom trigger.
                    prevChapterIndex = currentChapterSort;
                    getPresenter().loadPrevChapter(currentChapterSort, prevChapterIndex, chapterList, pageLoader, bookId,false,true);
                }

                // The page is processed only when the first visible position changes, not on every
                // pixel scrolled. cachedPageIndex starts at -1, so the first scroll is always
                // processed.
                if(cachedPageIndex != firstRecycledPosition) {
                    cachedPageIndex = firstRecycledPosition;
                    if (cachedPageIndex >= 0 && cachedPageIndex < readAdapter.getData().size()) {
                        currentPage = readAdapter.getItem(cachedPageIndex);
                        if(currentPage!=null){
                            // Pages of type 1 hide the floating chapter bar; every other type
                            // shows it.
                            if(currentPage.getType()==1){
                                rlScroll.setVisibility(View.INVISIBLE);
                            }else{
                                rlScroll.setVisibility(View.VISIBLE);
                            }
                        }
                        if (currentPage != null && currentPage.getLines() != null && !currentPage.getLines().isEmpty()) {
                            List<Line> lineList = currentPage.getLines();
                            String bookIdVal = bookId;
                            // bookId must parse as an int; parseInt throws NumberFormatException
                            // on null or non-numeric text. The saved position is the comment index
                            // of the page's first line.
                            ReadRecord record = new ReadRecord(Integer.parseInt(bookIdVal), currentPage.getChapter_id(), lineList.get(0).getCommentIndex());
                            readRecord = record;
                            ReadRecordManager.getInstance().saveRecord(readRecord);
                        }
                        if (currentPage != null && currentPage.getChapterSort() != currentChapterSort) {
                            currentChapterSort = currentPage.getChapterSort();
                            tvScrollChapter.setText(currentPage.getChapter_name());
                            tvChapter.setText(currentPage.getChapter_name());
                            pbChapter.setValue(currentChapterSort);
                            // findPageIndex returns -1 when a chapter has no pages in the adapter.
                            // A trigger is armed only when the neighbouring chapter is already
                            // loaded.
                            if(findPageIndex(currentChapterSort - 1, readAdapter.getData()) != -1) {
                                prevChapterIndex = currentChapterSort - 1;
                            }
                            if(findPageIndex(currentChapterSort + 1, readAdapter.getData()) != -1) {
                                currentPageIndex = currentChapterSort + 1;
                            }
                            // Segments are requested for a newly current chapter only when the
                            // page has none and segment mode is not HIDE.
                            if (currentPage.getSegments() == null && ReadSettingManager.getInstance().getSegmentMode() != SegmentMode.HIDE ) {
                                getPresenter().loadSegments(bookId, currentPage.getChapter_id());
                            }
                            if(currentPage.getChapterSort() >= 0 && currentPage.getChapterSort() < chapterList.size()) {
                                // The outgoing chapter is kept in currentChapter before chapter is
                                // replaced, because readend and trackChapterEnd must report the
                                // old chapter.
                                currentChapter = chapter;
                                chapter = chapterList.get(currentPage.getChapterSort());
                                if (chapter != null && currentChapter != null && chapter.getChapterId() != currentChapter.getChapterId()) {
                                    // 翻到新章节时：有 lastChapterId 说明翻到了新章，上传旧章的 readend
                                    if (!TextUtils.isEmpty(lastChapterId)) {
                                        getPresenter().reportReadEnd(lastChapterId,
                                                currentChapter.getIsFee(),
                                                currentChapter.getIsBuy(),
                                                isListenPaused, UserManager.getInstance().getUserId());
                                        // ====== 打点：上一章阅读结束 ======
                                        int chapterDuration = (int)((System.currentTimeMillis() - chapterStartTime) / 1000);
                                        ReadTracker.trackChapterEnd(
                                                String.valueOf(currentChapter.getChapterId()),
                                                currentChapter.getChapterName(),
                                                currentChapter.isFree(),
                                                ReadSettingManager.getInstance().getThemeName(),
                                                currentChapter.getIsBuy(),
                                                ReadSettingManager.getInstance().getFlipModeName(),
                                                String.valueOf(ReadSettingManager.getInstance().getTextSize()),
                                                bookId,
                                                bookName,
                                                Math.max(chapterDuration, 1)
                                        );
                                        // Clearing lastChapterId lets the readstart check just
                                        // below pass, so readend and readstart for one chapter
                                        // change can happen in the same call.
                                        lastChapterId = null; // 清空，等 lastContent 准备好了再上传 readstart
                                    }
                                    // lastContent 已就绪时，上传新章 readstart
                                    if (!TextUtils.isEmpty(lastContent) && TextUtils.isEmpty(lastChapterId) && !chapterStartSent) {
                                        chapterStartSent = true;
                                        getPresenter().reportReadStart(lastContent, bookId, String.valueOf(chapter.getChapterId()), bookName, chapter.getChapterName(), chapter.getIsFee(), chapter.getIsBuy());
                                        // ====== 打点：新章节阅读开始 ======
                                        chapterStartTime = System.currentTimeMillis();
                                        ReadTracker.trackChapterStart(
                                                String.valueOf(chapter.getChapterId()),
                                                chapter.getChapterName(),
                                                chapter.isFree(),
                                                ReadSettingManager.getInstance().getThemeName(),
                                                chapter.getIsBuy(),
                                                ReadSettingManager.getInstance().getFlipModeName(),
                                                String.valueOf(ReadSettingManager.getInstance().getTextSize()),
                                                bookId,
                                                bookName
                                        );
                                    }
                                }
                                pageLoader.setCurrentChapter(chapter);
                            }
                        }
                    }
                }

                // Preloads the previous chapter while one of the first three items (positions 0–2)
                // is visible and the list is moving up.
                if (firstRecycledPosition <= 2 && dy < 0) {
                    getPresenter().loadPrevChapter(currentChapterSort, prevChapterIndex,chapterList, pageLoader, bookId,false,false);
                }

                // Preloads the next chapter near the end. With 20 items this fires when the last
                // visible position is 18 or 19.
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


                // Font size is 12 plus progress; for example, progress 6 gives 18. Dragging only
                // moves the indicator, and the size is applied in onEnd.
                pbFont.setIndicator(12 + progress);
            }

            @Override
            public void onEnd(int progress) {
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
                // Bands of 20 map progress to five labels: 0–19, 20–39, 40–59, 60–79 and 80–99.
                // Negative values fall in the first band. Progress of 100 or more matches no
                // branch and leaves the label unchanged.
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

                // Must use the same bands as onMove. Spacing levels 0–4 follow the labels.
                // Progress of 100 or more saves nothing, but the layout is still refreshed.
                if (progress <= 19) {
                    ReadSettingManager.getInstance().setParagraphSpacing(0);
                } else if (progress > 19 && progress <= 39) {
                    ReadSettingManager.getInstance().setParagraphSpacing(1);
                } else if (progress > 39 && progress <= 59) {
                    ReadSettingManager.getInstance().setParagraphSpacing(2);
                } else if (progress > 59 && progress <= 79) {
                    ReadSettingManager.getInstance().setParagraphSpacing(3);
                } else if (progress > 79 && progress <= 99) {
                    ReadSettingManager.getInstance().setParagraphSpacing(4);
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
                    // The position is 0-based and shown 1-based. For example, position 0 of 120
                    // chapters shows "1/120" followed by the name.
                    tvChapter.setText((position + 1) + "/" + chapterList.size() + "\n" + chapterList.get(position).getChapterName());
                    tvScrollChapter.setText(chapterList.get(position).getChapterName());

                }
            }

            @Override
            public void onEnd(int position) {
                if (position > -1 && position < chapterList.size() && pageLoader != null) {
                    Chapter chapter = chapterList.get(position);
                    // A locked chapter's cache is deleted before jumping to it.
                    if(chapter.isLock()){
                        deleteChapterCache(chapter);
                    }
                    pageLoader.skipToChapter(chapter.getSortNum(), false, true);
                }
                // Removing the pending hide first keeps a single timer, so the label hides 1.5 s
                // after the last release rather than after the first.
                tvChapter.removeCallbacks(hideChapterRunnable);
                tvChapter.postDelayed(hideChapterRunnable, 1500);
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
                // The new speed is saved at once. Ongoing playback is stopped rather than retuned,
                // and the button shows the paused icon until playback starts again.
                listenSpeed = progress;
                ReadSettingManager.getInstance().setListenSpeed(listenSpeed);
                if (listenMode && currentListenUnit != null && !TextUtils.isEmpty(currentListenUnit.getContent())) {
                    sendStopListen();
                    isAutoPlaying = false;
                    ivListenPlay.setImageResource(R.drawable.read_listen_pause);
                }
            }
        });

        mPageView.setTouchListener(new PageView.TouchListener() {
            @Override
            public void center() {
                // In listen mode a centre tap toggles the listen panel instead of the top and
                // bottom bars.
                if (listenMode) {
                    toggleListenPanel();
                    return;
                }
                toggleTopBottomBars(true);
            }

            @Override
            public boolean onTouch() {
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
                        chapterChangeTime = System.currentTimeMillis();
                    }
                    cacheCount = cacheCount + 1;
                    // 处理当前章节变化
                    currentChapter = chapter;
                    chapter = chapterTmp;
                    ArrayList<TxtPage> allCategoryCache = pageLoader.getPageList();
                    if (listenMode) {
                        onListenChapterChanged();
                    }
                    getPresenter().updateReadProgress(allCategoryCache,chapter,
                            bookId,index);
                    if (!chapter.isLock()) {
                        llSubscribe.removeAllViews();
                    }
                    chapterSortNum = chapterTmp.getSortNum();
                    pageLoader.refreshChapter();
                    // The sort number is used as a seek bar position, so it is applied only while
                    // it is inside the loaded catalog.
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
                        // Same readend/readstart sequence as the scroll listener; changes to one
                        // path must be mirrored in the other.
                        if (chapter.getChapterId() != currentChapter.getChapterId() && !TextUtils.isEmpty(lastChapterId)) {
                            getPresenter().reportReadEnd(lastChapterId,
                                    currentChapter.getIsFee(),
                                    currentChapter.getIsBuy(),
                                    isListenPaused,UserManager.getInstance().getUserId());
                            // ====== 打点：上一章阅读结束 ======
                            int chapterDuration = (int)((System.currentTimeMillis() - chapterStartTime) / 1000);
                            ReadTracker.trackChapterEnd(
                                    String.valueOf(currentChapter.getChapterId()),
                                    currentChapter.getChapterName(),
                                    currentChapter.isFree(),
                                    ReadSettingManager.getInstance().getThemeName(),
                                    currentChapter.getIsBuy(),
                                    ReadSettingManager.getInstance().getFlipModeName(),
                                    String.valueOf(ReadSettingManager.getInstance().getTextSize()),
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
                            ReadTracker.trackChapterStart(
                                    String.valueOf(chapter.getChapterId()),
                                    chapter.getChapterName(),
                                    chapter.isFree(),
                                    ReadSettingManager.getInstance().getThemeName(),
                                    chapter.getIsBuy(),
                                    ReadSettingManager.getInstance().getFlipModeName(),
                                    String.valueOf(ReadSettingManager.getInstance().getTextSize()),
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
                // Only an unlocked previous chapter is preloaded; the next chapter is requested
                // whatever its lock state.
                if (!prevChapter.isLock()) {
                    getPresenter().requestChapter(prevChapter, bookId, 1, currentChapterNumber,false,false);
                }
            }

            @Override
            public void onNextChapter(Chapter chapter, int currentChapterNumber) {
                // adShown stays true once set in this listener, so this ad request fires at most
                // once while it is true, and only when the current chapter is unlocked and the
                // next one is paid.
                if (!ReadingActivity.this.chapter.isLock() && chapter.isPay() && !adShown) {
                    adShown = true;
                    getPresenter().loadAd("9", adConfigFeed);
                }
            }

            @Override
            public void onCategoryFinish(List<Chapter> chapters) {
                chapterDialogEnabled = true;
            }

            @Override
            public void onFirstChapterLoaded() {
                // 第一章内容加载完成后加载章节目录
                getPresenter().loadCatalog(bookId,  false, true, null,0,false);
            }
        });
        mPageView.setOnInsertListener((() -> {
            return provideInsertContainer();
        }));

        pageLoader.setOnPageChangeListener(new PageLoader.OnPageChangeListener(){
            @Override
            public void onPageChange(int pos, Chapter chapter, TxtPage page) {
                // Inserted views are cleared on every page change, before the new page is
                // examined.
                if (insertContainer != null) {
                    insertContainer.removeAllViews();
                }

                if (page != null) {
                    List<NovelDraw> draws = new ArrayList<>();
                    List<NovelDraw> preDraws = page.getPreDraws();
                    // Only the first pre-draw carries over, followed by all of the page's own
                    // draws. The page view is emptied only for a type 0 page with neither.
                    if (preDraws != null && preDraws.size() > 0) {
                        NovelDraw draw = preDraws.get(0);
                        draws.add(draw);
                    }

                    List<NovelDraw> curDraws = page.getDraws();
                    if (curDraws != null && curDraws.size() > 0) {
                        draws.addAll(curDraws);
                    }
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
                // Page list updates are ignored until the list adapter is attached.
                if (adapterAttached) {
                    currentChapterSort = chapterSort;
                    pbChapter.setValue(currentChapterSort);
                    // An index of -1, or one past the list, falls back to the top of the new page
                    // list.
                    if(index == -1 || index >= pageList.size()) {
                        index = 0;
                    }
                    if(index > 0){
                        readAdapter.m1(pageList);
                        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                    }
                    else {
                        readAdapter.m1(pageList);
                        ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    }
                    tvScrollChapter.setText(chapter_name);
                    prevChapterIndex = currentChapterSort;
                    currentPageIndex = currentChapterSort;
                    // Runs 350 ms later and reads currentChapterSort at that moment, so a chapter
                    // change in between is picked up. The previous chapter is skipped when locked;
                    // the next one is always requested.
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
                        for (int i = 0; i < listenUnits.size(); i++) {
                            listenUnits.get(i).setSkip(false);
                            listenUnits.get(i).setProgress(0);
                        }
                        List<Line> lineList = page.getLines();
                        if(lineList != null && !lineList.isEmpty()) {
                            // This local commentIndex hides the autowired field of the same name.
                            // The first line's index is used directly as a position in
                            // listenUnits, so those units must be stored in comment-index order.
                            int commentIndex = lineList.get(0).getCommentIndex();
                            if(commentIndex >= 0 && commentIndex < listenUnits.size()) {
                                currentListenUnit = listenUnits.get(commentIndex);
                                // A new iterator is moved forward to the selected unit so that
                                // playback continues from this page.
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
                        // In listen mode, a page with no lines is skipped immediately.
                        if (lines == null || lines.isEmpty()) {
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


                setBrightness(progress);
            }

            @Override
            public void onEnd(int progress) {


                // Only values from 0 to 255 are committed, and committing turns off following the
                // system brightness. onMove has already applied out-of-range values without saving
                // them.
                if (progress > -1 && progress < 256) {
                    ReadSettingManager.getInstance().setLightFollowSystem(false);
                    tvFollow.setSelected(false);
                    setBrightness(progress);
                }
            }
        });
        // 截图监听
        screenShotHelper = ScreenShotHelper.with(this);
        screenShotHelper.setListener(page -> sendReadStat(page));
    }
}
