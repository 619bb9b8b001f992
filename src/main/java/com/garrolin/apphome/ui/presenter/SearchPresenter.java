/*
 * Drives the search screen: recommended regions, paged search, adding a book to the shelf and
 * classify params for filters. Each call is bound to the lifecycle. Results are checked for null
 * before the view is called, and each error goes to its own view method.
 */
package com.garrolin.apphome.ui.presenter;

import com.garrolin.apphome.server.entity.result.SearchResult;
import com.garrolin.apphome.server.entity.result.SearchTypeResult;
import com.garrolin.apphome.ui.contract.SearchContract;
import com.garrolin.libbase.base.presenter.BasePresenter;
import com.garrolin.libservice.server.entity.home.SortParamResult;
import com.garrolin.libservice.server.impl.bean.NullResult;

import io.reactivex.rxjava3.functions.Consumer;

import model.SearchModel;

public class SearchPresenter extends BasePresenter<SearchContract.IView, SearchContract.IModel> {
    public SearchPresenter(SearchContract.IView view) {
        this(view, new SearchModel());
    }

    public SearchPresenter(SearchContract.IView view, SearchContract.IModel model) {
        super(view, model);
    }

    public void loadRecommend() {
        getModel().getRec()
                .compose(bindToLifecycle())
                .subscribe(new Consumer<SearchTypeResult>() {
                    @Override
                    public void accept(SearchTypeResult result) throws Throwable {
                        if (result != null && result.getRecommendRegionList() != null) {
                            getView().onRegion(result.getRecommendRegionList());
                        }
                    }
                }, SearchPresenter.this::onRegionError);
    }

    /**
     * page is captured in the lambda so that handleSearchResult knows whether this is the first
     * page.
     */
    public void search(String key, int rankType, int isFee, int endState, int word, String classifyIds, String bookType, final int page) {
        getModel().search(key, rankType, isFee, endState, word, classifyIds, bookType, page)
                .compose(bindToLifecycle())
                .subscribe(result -> handleSearchResult(page, result), SearchPresenter.this::onSearchError);
    }

    /**
     * The two checks are independent. On page 1, a non-null result always reaches onRec, even when
     * its book list is null and onSearch is skipped. On page 2 with a list, only onSearch runs.
     */
    private void handleSearchResult(int page, SearchResult result) throws Throwable {
        if (result != null && result.getEsBookList() != null) {
            getView().onSearch(result.getEsBookList(), result.getRecom());
        }
        if (page == 1 && result != null) {
            getView().onRec(result.getRecom());
        }
    }

    public void addShell(String bookId) {
        // Any successful emission calls onAddShell; the result's contents are not read.
        getModel().addShell(bookId)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<NullResult>() {
                    @Override
                    public void accept(NullResult result) throws Throwable {
                        getView().onAddShell();
                    }
                }, SearchPresenter.this::onAddShellError);
    }

    private void onAddShellError(Throwable throwable) throws Throwable {
        // Add-shell failures go to the general onMessage callback rather than to a dedicated error
        // method.
        getView().onMessage(throwable);
    }

    /**
     * type is handed back with the classify list, so the view knows which type the params belong
     * to.
     */
    public void loadSortParams(final int sortId, final String type) {
        getModel().getSortParam(sortId, type)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<SortParamResult>() {
                    @Override
                    public void accept(SortParamResult result) throws Exception {
                        if (result != null && result.getClassifyList() != null) {
                            getView().onParams(result.getClassifyList(), type);
                        }
                    }
                }, SearchPresenter.this::onSortParamsError);
    }


    private void onRegionError(Throwable throwable) throws Throwable {
        getView().onRegionError(throwable);
    }

    private void onSortParamsError(Throwable throwable) throws Throwable {
        getView().onSortParamsError(throwable);
    }

    private void onSearchError(Throwable throwable) throws Throwable {
        getView().onSearchError(throwable);
    }
}
