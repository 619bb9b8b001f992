/*
 * Renders one channel of the library screen: the presenter loads a list of LibraryFrame, and each
 * frame becomes a style-specific view in a vertical LinearLayout inside a nested scroll view,
 * followed by one end view. Tab 0 first tries cached JSON before the network and caches every
 * result it receives. Scroll and touch input keep two flags, atTop and scrollState, and post their
 * changes on the event bus: codes 5 and 4 when crossing scrollThreshold, 70 when scrolling starts
 * and 69 after 100ms idle. Incoming events carrying a matching tab index ask for the top state, a
 * reload, or a scroll-to-top reload, and night-mode changes clear the views and reload.
 */
package com.garrolin.apphome.ui.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garrolin.apphome.R;
import com.garrolin.apphome.R2;
import com.garrolin.apphome.component.library.BaseLibraryView;
import com.garrolin.apphome.component.library.LibraryBannerSimpleView;
import com.garrolin.apphome.component.library.LibraryBannerView;
import com.garrolin.apphome.component.library.LibraryDoubleView;
import com.garrolin.apphome.component.library.LibraryEndView;
import com.garrolin.apphome.component.library.LibraryGalleryView;
import com.garrolin.apphome.component.library.LibraryGridView;
import com.garrolin.apphome.component.library.LibraryLineView;
import com.garrolin.apphome.component.library.LibraryLinearView;
import com.garrolin.apphome.component.library.LibraryMangaView;
import com.garrolin.apphome.component.library.LibraryNineView;
import com.garrolin.apphome.component.library.LibraryPlusOneView;
import com.garrolin.apphome.component.library.LibraryRecView;
import com.garrolin.apphome.component.library.LibrarySixView;
import com.garrolin.apphome.component.library.LibraryTabView;
import com.garrolin.apphome.component.library.LibraryThreeView;
import com.garrolin.apphome.ui.contract.LibraryChildContract;
import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.apphome.ui.presenter.LibraryChildPresenter;
import com.garrolin.apphome.ui.widget.MyNestedScrollView;
import com.garrolin.libbase.base.fragment.BasePresenterFragment;
import com.garrolin.libservice.component.common.StateView;
import com.garrolin.libservice.helper.manager.JumpManager;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.garrolin.libservice.server.entity.home.LibraryFrame;
import com.garrolin.libservice.server.entity.home.LibraryItem;
import com.garrolin.libservice.server.entity.home.LibraryResult;

import manager.CacheManager;

import event.EventMessage;

import bus.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/home/fragment/libraryChild")
public class LibraryChildFragment extends BasePresenterFragment<LibraryChildPresenter> implements LibraryChildContract.IView {

    private static final int FIRST_TYPE = 1;
    private static final int SECOND_TYPE = 2;
    // 制定图垂直高度，在屏幕宽度Block18间隔下，126/357
    private int scrollThreshold;

    /**
     * These values are injected from the route extras. channelId is passed to every loadChannel
     * call, tabIndex is matched against event data, and pageName and channelName label jumps.
     */
    @Autowired(name = "page")
    String pageName;
    @Autowired(name = "channel")
    int channelId;
    @Autowired(name = "channelName")
    String channelName;
    @Autowired(name = "index")
    int tabIndex;

    @BindView(R2.id.sc_content)
    MyNestedScrollView scContent;
    @BindView(R2.id.ll_content)
    LinearLayout llContent;
    @BindView(R2.id.state)
    StateView stateView;

    /**
     * Created once in initView and reused as the last child after every rebuild, and
     * refreshNightMode updates its night flag.
     */
    private LibraryEndView endView;
    // 是否未滚过顶部区域
    private boolean atTop = true;
    // 滚动状态，1空闲，2滚动
    private int scrollState = 1;

    // 停止滚动100ms后恢复空闲状态
    private CountDownTimer idleTimer = new CountDownTimer(100, 1) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Every scroll or touch cancels and restarts this 100ms timer, so it finishes only 100ms
        // after the last scroll event or finger lift. It then marks the view idle and posts 69.
        @Override
        public void onFinish() {
            scrollState = 1;
            EventBusHelper.post(new EventMessage<>(69));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_library_child;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        // The content background depends on isNight, as it does in refreshNightMode.
        scContent.setBackgroundColor(ContextCompat.getColor(getActivity(), isNight ? R.color.color_white_night : R.color.color_bg));
    }

    @Override
    protected void initData() {
        super.initData();
        // Only tab 0 uses the cache. An empty cached string, a parse failure, or a null or empty
        // region list all fall back to the network.
        if (tabIndex == 0) {
            String libraryString = CacheManager.getInstance().getLibraryCache();
            if (TextUtils.isEmpty(libraryString)) {
                getPresenter().loadChannel(channelId);
            } else {
                try {
                    LibraryResult libraryResult = com.garrolin.libbase.util.gson.GsonUtil.fromJson(libraryString, LibraryResult.class);
                    if (libraryResult != null && libraryResult.getRecommendRegionList() != null && !libraryResult.getRecommendRegionList().isEmpty()) {
                        // The cached list goes through the same render path as a network result,
                        // which also writes it back to the cache.
                        onLibraryResult(libraryResult.getRecommendRegionList());
                    } else {
                        getPresenter().loadChannel(channelId);
                    }
                } catch (Exception e) {
                    getPresenter().loadChannel(channelId);
                }
            }
        } else {
            getPresenter().loadChannel(channelId);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        scContent.setOnScrollListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onContentScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        scContent.setOnTouchListener((v, event) -> onContentTouch(v, event));
        // Retrying from the state view simply reloads the channel.
        stateView.setOnStateListener(this::reload);
    }

    @Override
    protected void initView() {
        int screenWidth = ScreenUtils.getScreenWidth();
        // Worked example: a 1080px-wide screen at density 3 gives 30 + (1080 - 54) * 126 / 357 =
        // 30 + 362 = 392px. The multiplication comes before the division, so integer division
        // truncates only once.
        scrollThreshold = SizeUtils.dp2px(10) + (screenWidth - SizeUtils.dp2px(18)) * 126 / 357;
        endView = new LibraryEndView(getActivity());
    }

    @Override
    protected void onEvent(EventMessage event) {
        // Codes 17, 18 and 52 carry an Integer tab index and act only on the matching tab. Missing
        // or non-Integer data throws and is ignored. Code 17 replies with 4 or 5 to report whether
        // this tab is still at the top.
        switch (event.getCode()) {
            case 17:
                try {
                    int index = ((Integer) event.getData()).intValue();
                    if (index == tabIndex) {
                        EventBusHelper.post(new EventMessage<>(atTop ? 4 : 5));
                    }
                } catch (Exception ignored) {
                }
                break;
            case 18:
                try {
                    int index = ((Integer) event.getData()).intValue();
                    if (index == tabIndex) {
                        getPresenter().loadChannel(channelId);
                    }
                } catch (Exception ignored) {
                }
                break;
            case 52:
                try {
                    int index = ((Integer) event.getData()).intValue();
                    if (index == tabIndex) {
                        // Scrolls back to the top and then refetches the channel.
                        scContent.smoothScrollTo(0, 0);
                        getPresenter().loadChannel(channelId);
                    }
                } catch (Exception ignored) {
                }
                break;
            case 72:
                isNight = LoginManager.getInstance().isNightMode();
                refreshNightMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a night-mode change made while this fragment was not resumed.
        if (LoginManager.getInstance().isNightMode() != isNight) {
            isNight = LoginManager.getInstance().isNightMode();
            refreshNightMode();
        }
    }

    private void refreshNightMode() {
        // Returns early before the views are bound.
        if (scContent == null) {
            return;
        }
        scContent.setBackgroundColor(ContextCompat.getColor(getActivity(), isNight ? R.color.color_white_night : R.color.color_bg));
        // Removing every child makes the next renderFrames take the rebuild branch, so each frame
        // view is recreated under the new mode.
        llContent.removeAllViews();
        if (endView != null) {
            endView.setNight(isNight);
        }
        getPresenter().loadChannel(channelId);
    }

    @Override
    public void onLibraryError(Throwable e) {
        ToastUtils.showShort(e.getMessage());
        // The error page appears only when nothing is rendered. Otherwise the old content stays
        // and only the toast shows.
        if (llContent.getChildCount() == 0) {
            stateView.showError(e);
        }
    }

    @Override
    public void onLibraryResult(ArrayList<LibraryFrame> libraryFrameList) {
        stateView.showContent();
        renderFrames(libraryFrameList);
        // tab 0 keeps its latest answer for the cached first load
        if (tabIndex == 0) {
            CacheManager.getInstance().setLibraryCache(libraryFrameList);
        }
    }

    private void reload() {
        getPresenter().loadChannel(channelId);
    }

    /**
     * 按样式类型渲染各个推荐区块；区块数量未变时只刷新数据
     */
    private void renderFrames(List<LibraryFrame> libraryFrameList) {
        // A null or empty result returns early and leaves the current views as they are.
        if (libraryFrameList == null || libraryFrameList.size() <= 0) {
            return;
        }
        int children = llContent.getChildCount();
        // The existing children are one view per frame plus the end view. They are refreshed in
        // place only while each one still shows its frame's style type; otherwise all are rebuilt.
        if (children == libraryFrameList.size() + 1 && sameStyles(libraryFrameList)) {
            // Stops one short of the child count so the trailing end view is skipped. For example,
            // 4 frames with 5 matching children update children 0 to 3 in place.
            for (int i = 0; i < children - 1; i++) {
                View child = llContent.getChildAt(i);
                if (child instanceof BaseLibraryView) {
                    if (i < libraryFrameList.size()) {
                        ((BaseLibraryView) child).updateFrame(libraryFrameList.get(i));
                    }
                }
            }
        } else {
            llContent.removeAllViews();
            for (int i = 0; i < libraryFrameList.size(); i++) {
                LibraryFrame libraryFrame = libraryFrameList.get(i);
                // Each style type maps to one view class. Type "0" gives the full banner only at
                // position 0, "2" and "4" share LibraryNineView, and "11" and "12" share
                // LibraryLineView. A frame of any other type adds no view, so the child count no
                // longer equals frames plus one, and the next result rebuilds everything again.
                if (TextUtils.equals(libraryFrame.getStyleType(), "0")) {
                    if (i == 0) {
                        LibraryBannerView bannerView = new LibraryBannerView(getActivity(), libraryFrame, jumpListener);
                        llContent.addView(bannerView);
                    } else {
                        LibraryBannerSimpleView bannerView = new LibraryBannerSimpleView(getActivity(), libraryFrame, jumpListener);
                        llContent.addView(bannerView);
                    }
                } else if (TextUtils.equals(libraryFrame.getStyleType(), "1")) {
                    LibraryTabView tabView = new LibraryTabView(getActivity(), pageName, libraryFrame, jumpListener);
                    llContent.addView(tabView);
                } else if (TextUtils.equals(libraryFrame.getStyleType(), "2")) {
                    LibraryNineView nineView = new LibraryNineView(getActivity(), pageName, libraryFrame, jumpListener);
                    llContent.addView(nineView);
                } else if (TextUtils.equals(libraryFrame.getStyleType(), "3")) {
                    LibraryDoubleView libraryDoubleView = new LibraryDoubleView(getActivity(), libraryFrame, jumpListener);
                    llContent.addView(libraryDoubleView);
                } else if (TextUtils.equals(libraryFrame.getStyleType(), "4")) {
                    LibraryNineView nineView = new LibraryNineView(getActivity(), pageName, libraryFrame, jumpListener);
                    llContent.addView(nineView);
                } else if (TextUtils.equals(libraryFrame.getStyleType(), "5")) {
                    LibraryPlusOneView plusOneView = new LibraryPlusOneView(getActivity(), pageName, libraryFrame, jumpListener);
                    llContent.addView(plusOneView);
                } else if (TextUtils.equals(libraryFrame.getStyleType(), "6")) {
                    LibraryGridView gridView = new LibraryGridView(getActivity(), libraryFrame, jumpListener);
                    llContent.addView(gridView);
                } else if (TextUtils.equals(libraryFrame.getStyleType(), "7")) {
                    LibraryLinearView linearView = new LibraryLinearView(getActivity(), pageName, libraryFrame, jumpListener);
                    llContent.addView(linearView);
                } else if(TextUtils.equals(libraryFrame.getStyleType(), "8")) {
                    LibrarySixView librarySixView = new LibrarySixView(getActivity(), pageName, libraryFrame, jumpListener);
                    llContent.addView(librarySixView);
                } else if(TextUtils.equals(libraryFrame.getStyleType(), "9")) {
                    LibraryRecView libraryRecView = new LibraryRecView(getActivity(), pageName, libraryFrame, jumpListener);
                    llContent.addView(libraryRecView);
                } else if(TextUtils.equals(libraryFrame.getStyleType(), "10")) {
                    LibraryThreeView libraryThreeView = new LibraryThreeView(getActivity(), pageName, libraryFrame, jumpListener);
                    llContent.addView(libraryThreeView);
                } else if(TextUtils.equals(libraryFrame.getStyleType(), "11") || TextUtils.equals(libraryFrame.getStyleType(), "12")) {
                    LibraryLineView lineView = new LibraryLineView(getActivity(), pageName, libraryFrame, jumpListener);
                    llContent.addView(lineView);
                } else if(TextUtils.equals(libraryFrame.getStyleType(), "13")) {
                    // The gallery view is the only one that also receives the frame's content
                    // list, name and region id as separate arguments.
                    LibraryGalleryView galleryView = new LibraryGalleryView(getActivity(), libraryFrame.getRecommendContentList(), getActivity(), pageName, libraryFrame.getName(), libraryFrame.getRegionId(), libraryFrame, jumpListener);
                    llContent.addView(galleryView);
                } else if(TextUtils.equals(libraryFrame.getStyleType(), "15")) {
                    LibraryMangaView mangaView = new LibraryMangaView(getActivity(), pageName, libraryFrame, jumpListener);
                    llContent.addView(mangaView);
                }
            }
            if (!libraryFrameList.isEmpty()) {
                // Keeping the end view last is what the child-count check above relies on.
                llContent.addView(endView);
            }
        }
    }

    /**
     * Compares the first n children with the n frames by style type and fails at the first child
     * that is not a BaseLibraryView or shows another type. It is called only when there are n + 1
     * children, so every index used here exists.
     */
    private boolean sameStyles(List<LibraryFrame> libraryFrameList) {
        for (int i = 0; i < libraryFrameList.size(); i++) {
            View child = llContent.getChildAt(i);
            if (!(child instanceof BaseLibraryView) || !TextUtils.equals(((BaseLibraryView) child).getLibraryFrame().getStyleType(), libraryFrameList.get(i).getStyleType())) {
                return false;
            }
        }
        return true;
    }

    private void onContentScrolled(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Posts only when the threshold is crossed. For example, with a threshold of 392,
        // scrolling from 0 to 400 posts 5 once, and later scrolls post nothing until scrollY falls
        // back to 392 or less, which posts 4.
        if (scrollY > scrollThreshold) {
            if (atTop) {
                atTop = false;
                EventBusHelper.post(new EventMessage<>(5));
            }
        } else if (!atTop) {
            atTop = true;
            EventBusHelper.post(new EventMessage<>(4));
        }
        // Restarting the timer on every scroll event delays the idle post until scrolling has
        // paused for 100ms, and 70 is posted only on the change from idle.
        idleTimer.cancel();
        if (scrollState != 2) {
            scrollState = 2;
            EventBusHelper.post(new EventMessage<>(70));
        }
        idleTimer.start();
    }

    private boolean onContentTouch(View v, MotionEvent event) {
        // A finger down or move marks the view as scrolling and keeps the idle timer stopped, and
        // lifting or cancelling starts the countdown. The method always returns false, so the
        // scroll view still handles the touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                idleTimer.cancel();
                if (scrollState != 2) {
                    scrollState = 2;
                    EventBusHelper.post(new EventMessage<>(70));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                idleTimer.cancel();
                if (scrollState != 2) {
                    scrollState = 2;
                    EventBusHelper.post(new EventMessage<>(70));
                }
                break;
            case MotionEvent.ACTION_UP:
                idleTimer.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                idleTimer.start();
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Passed to every frame view, which calls it when an item is tapped.
     */
    public OnJumpListener jumpListener = (item, libraryFrame) -> {
        handleItemJump(item, libraryFrame);
    };

    private void handleItemJump(LibraryItem item, LibraryFrame libraryFrame) {
        // Jumps only for items whose canJump() is true, and the source label joins the channel
        // name and frame name with "_".
        if (item.canJump()) {
            JumpManager.getInstance().jump(item.getConnType(), item.getJumpParam(), item.getConnUrl(), pageName, channelName + "_" + libraryFrame.getName());
        }
    }

}
