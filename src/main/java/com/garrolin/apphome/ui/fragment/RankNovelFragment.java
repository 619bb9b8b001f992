/*
 * Shows a ranking list of books whose loading runs as a chain. initData asks the presenter for
 * classify params. onParams puts an "all" entry first, preselects the entry matching classifyId
 * and then asks for tabs. onSortTab picks the tab matching rankCode and the sort value matching
 * countType, then loads page 1. Any tab, param or sort change, a pull-to-refresh or a retry resets
 * the page field to 1, and onSortNovel then either replaces the list or appends to it.
 */
package com.garrolin.apphome.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import analytics.ReadAnalytics;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.garrolin.apphome.R;
import com.garrolin.apphome.R2;
import com.garrolin.apphome.component.header.SortHeader;
import com.garrolin.apphome.server.entity.SortNovel;
import com.garrolin.apphome.server.entity.SortTab;
import com.garrolin.apphome.server.entity.SortValue;
import com.garrolin.apphome.ui.adapter.SortNovelAdapter;
import com.garrolin.apphome.ui.adapter.SortParamAdapter;
import com.garrolin.apphome.ui.adapter.SortTabAdapter;
import com.garrolin.apphome.ui.contract.RankContract;
import com.garrolin.apphome.ui.presenter.RankPresenter;
import com.garrolin.libbase.base.fragment.BasePresenterFragment;
import com.garrolin.libbase.widget.recycler.MyRecyclerView;
import com.garrolin.libbase.widget.refresh.MyRefreshLayout;
import com.garrolin.libservice.component.common.StateView;
import com.garrolin.libservice.server.entity.home.SortParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
@Route(path = "/home/rank/novel")
public class RankNovelFragment extends BasePresenterFragment<RankPresenter> implements RankContract.IView {

    /**
     * ButterKnife binds these views from the layout returned by getLayoutId; initView and
     * initListener both use them.
     */
    @BindView(R2.id.refresh_layout)
    MyRefreshLayout mFreshView;
    @BindView(R2.id.state_view)
    StateView stateView;
    @BindView(R2.id.rv_tab)
    MyRecyclerView rvTab;
    @BindView(R2.id.rv_params)
    MyRecyclerView rvParams;
    @BindView(R2.id.rv_list)
    MyRecyclerView rvList;
    @BindView(R2.id.header_sort)
    SortHeader headerSort;

    /**
     * ARouter injects these route arguments. When non-empty, classifyId preselects a param,
     * rankCode a tab and countType a sort value, each once its list arrives. bookType is sent with
     * every request and picks the detail route.
     */
    @Autowired(name = "countType")
    String countType;
    @Autowired(name = "classifyId")
    String classifyId;
    @Autowired(name = "bookType")
    String bookType;
    @Autowired(name = "rankCode")
    String rankCode;

    /**
     * Rebuilt by onParams; index 0 is always defaultParams, followed by the server's params.
     */
    private List<SortParams> paramList;
    private SortParams defaultParams;
    private SortTabAdapter tabAdapter;
    private SortParamAdapter paramAdapter;
    private LinearLayoutManager paramLayoutManager;
    private SortNovelAdapter novelAdapter;
    /**
     * currentTab, currentParams and currentValue together make up the query; loadPage sends
     * nothing while any of them is null.
     */
    private SortTab currentTab;
    private SortParams currentParams;
    private SortValue currentValue;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_rank;
    }

    @Override
    protected void initData() {
        super.initData();
        paramList = new ArrayList<>();
        defaultParams = new SortParams("全部");
        currentParams = defaultParams;
        // novelAdapter is created in initView, so initView must run before initData.
        novelAdapter.setClassifyId(defaultParams.getClassifyId());
        // First step of the chain: onParams requests tabs, and onSortTab then loads the first
        // page.
        getPresenter().loadParams(0, bookType);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            tabAdapter.setSelectedPosition(position);
            currentTab = tabAdapter.getItem(position);
            // A tab with no count types clears currentValue, so the loadPage call below sends no
            // request and the old rows stay.
            if (currentTab == null || currentTab.getCountTypeList() == null || currentTab.getCountTypeList().isEmpty()) {
                currentValue = null;
            } else {
                currentValue = currentTab.getCountTypeList().get(0);
                if (currentTab != null) {
                    headerSort.setSortValues(currentTab.getCountTypeList(), currentTab.getRemark(), 0);
                }
            }
            // Resetting to page 1 makes onSortNovel replace the list instead of appending to it.
            page = 1;
            loadPage(page);
            ReadAnalytics.track("排行榜", currentTab.getRankName());
        });
        paramAdapter.setOnItemClickListener((adapter, view, position) -> {
            paramAdapter.setSelectedPosition(position);
            currentParams = paramAdapter.getItem(position);
            page = 1;
            loadPage(page);
        });
        novelAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // The page is raised before the request; onSortNovel lowers it again if that page
            // comes back empty.
            page++;
            loadPage(page);
        });
        novelAdapter.setOnItemClickListener((adapter, view, position) -> {
            SortNovel novel = novelAdapter.getItem(position);
            // bookType "2" opens the manga detail route; any other value, null included, opens the
            // novel route.
            ARouter.getInstance()
                    .build(TextUtils.equals(bookType, "2") ? "/read/manga/detail" : "/read/novel")
                    .withString("novel_id", novel.getBookId())
                    .withString("page_from", "排行榜")
                    .withString("title_from", currentTab.getRankName())
                    .navigation();
        });
        headerSort.setOnSortChangeListener(value -> {
            currentValue = value;
            page = 1;
            loadPage(page);
        });
        mFreshView.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadPage(page);
        });
        stateView.setOnStateListener(() -> {
            // A retry before any tab arrived restarts the chain at the classify params.
            if (currentTab == null) {
                getPresenter().loadParams(0, bookType);
            }
            // If loadParams was just called, currentTab is still null, so this loadPage returns at
            // once and the chain loads the list later.
            page = 1;
            loadPage(page);
        });
    }

    /**
     * Requests one page using the tab's rank code, the sort value and the classify id. It returns
     * without a request if any of the three is unset, for example before onSortTab has run or when
     * the tab has no count types.
     */
    private void loadPage(int page) {
        if (currentTab == null || currentParams == null || currentValue == null) {
            return;
        }
        // Keeps the adapter's classify id equal to the one sent in this request.
        novelAdapter.setClassifyId(currentParams.getClassifyId());
        getPresenter().loadNovels(currentTab.getRankCode(), currentValue.getValue(), currentParams.getClassifyId(), bookType, page);
    }

    @Override
    protected void initView() {
        tabAdapter = new SortTabAdapter(getActivity());
        rvTab.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvTab.setAdapter(tabAdapter);
        // A change duration of 0 makes item updates, such as a new selection, show without the
        // change cross-fade.
        if (rvTab.getItemAnimator() != null) {
            rvTab.getItemAnimator().setChangeDuration(0);
        }

        paramAdapter = new SortParamAdapter(getActivity());
        paramLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvParams.setLayoutManager(paramLayoutManager);
        rvParams.setAdapter(paramAdapter);

        novelAdapter = new SortNovelAdapter(getActivity());
        rvList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvList.setAdapter(novelAdapter);
        if (rvList.getItemAnimator() != null) {
            rvList.getItemAnimator().setChangeDuration(0);
        }
    }

    @Override
    public void onSortError(Throwable throwable) {
        // Stops the refresh indicator and shows the error state; the state view's retry listener
        // restarts loading.
        mFreshView.finishRefresh();
        stateView.showError(throwable);
    }

    @Override
    public void onParams(ArrayList<SortParams> params) {
        // Cleared first, so a retry that calls loadParams again does not duplicate entries.
        paramList.clear();
        paramList.add(defaultParams);
        paramList.addAll(params);
        paramAdapter.setList(paramList);

        // The loop does not break, so if several entries share the classifyId, the last one stays
        // selected.
        if (!TextUtils.isEmpty(classifyId)) {
            for (int i = 0; i < paramList.size(); i++) {
                if (TextUtils.equals(paramList.get(i).getClassifyId(), classifyId)) {
                    paramAdapter.setSelectedPosition(i);
                    currentParams = paramAdapter.getItem(i);
                    novelAdapter.setClassifyId(currentParams.getClassifyId());
                }
            }
        }
        // Tabs are requested only after params, so onSortTab starts with currentParams already
        // chosen.
        getPresenter().loadTabs(bookType);
    }

    @Override
    public void onSortNovel(ArrayList<SortNovel> novels) {
        mFreshView.finishRefresh();
        // The sort header becomes visible only once a list response has arrived.
        headerSort.setVisibility(View.VISIBLE);
        stateView.showContent();
        if (page == 1) {
            if (novels.isEmpty()) {
                novelAdapter.setList(new ArrayList<>());
                novelAdapter.loadMoreEnd();
                stateView.showEmpty();
            } else {
                novelAdapter.setList(novels);
                // A page with fewer than 10 rows is taken as the last one. For example, 7 rows end
                // load-more, while 10 rows allow another request.
                if (novels.size() < 10) {
                    novelAdapter.loadMoreEnd();
                } else {
                    novelAdapter.loadMoreComplete();
                }
                // The cast holds because initView gives rvList a LinearLayoutManager; after a
                // replace, the list scrolls back to the top.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvList.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        } else {
            if (novels.isEmpty()) {
                // Undoes the increment from the load-more listener, so page again names the last
                // page that had rows.
                page--;
                novelAdapter.loadMoreEnd();
            } else {
                novelAdapter.addData(novels);
                if (novels.size() < 10) {
                    novelAdapter.loadMoreEnd();
                } else {
                    novelAdapter.loadMoreComplete();
                }
            }
        }
    }

    @Override
    public void onSortNovelError(Throwable throwable) {
        mFreshView.finishRefresh();
        // A failed first page clears the list and shows the error view. A failed later page keeps
        // its rows, shows a toast and stops further load-more.
        if (page == 1) {
            novelAdapter.setList(new ArrayList<>());
            stateView.showError(throwable);
        } else {
            ToastUtils.showShort(throwable.getMessage());
            novelAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onSortTab(ArrayList<SortTab> sortTabs) {
        // An empty list leaves currentTab null, so nothing loads until the state view's retry
        // starts again from loadParams.
        if (sortTabs.isEmpty())
            return;
        tabAdapter.setList(sortTabs);
        // Defaults to the first tab; the rankCode loop then overrides it, and the last match wins.
        currentTab = sortTabs.get(0);
        if (!TextUtils.isEmpty(rankCode)) {
            for (int i = 0; i < sortTabs.size(); i++) {
                if (TextUtils.equals(sortTabs.get(i).getRankCode(), rankCode)) {
                    currentTab = sortTabs.get(i);
                    tabAdapter.setSelectedPosition(i);
                }
            }
        }
        // The header starts at sort index 0 and is set again at any index whose value equals
        // countType. For example, a countType equal to the second value ends with currentValue at
        // index 1.
        if (currentTab.getCountTypeList() == null || currentTab.getCountTypeList().isEmpty()) {
            currentValue = null;
        } else {
            currentValue = currentTab.getCountTypeList().get(0);
            headerSort.setSortValues(currentTab.getCountTypeList(), currentTab.getRemark(), 0);
            if (!TextUtils.isEmpty(countType)) {
                for (int i = 0; i < currentTab.getCountTypeList().size(); i++) {
                    if (TextUtils.equals(countType, currentTab.getCountTypeList().get(i).getValue())) {
                        currentValue = currentTab.getCountTypeList().get(i);
                        headerSort.setSortValues(currentTab.getCountTypeList(), currentTab.getRemark(), i);
                    }
                }
            }
        }

        page = 1;
        loadPage(page);
    }
}
