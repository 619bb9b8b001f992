/*
 * Loads one page of recommended content for a search region and gives the list to the view.
 */
package com.garrolin.apphome.ui.presenter;

import com.garrolin.apphome.server.entity.result.SearchRegionResult;
import com.garrolin.apphome.ui.contract.SearchRecContract;
import com.garrolin.libbase.base.presenter.BasePresenter;

import io.reactivex.rxjava3.functions.Consumer;

import model.SearchRecModel;

public class SearchRecPresenter extends BasePresenter<SearchRecContract.IView, SearchRecContract.IModel> {
    public SearchRecPresenter(SearchRecContract.IView view) {
        this(view, new SearchRecModel());
    }

    public SearchRecPresenter(SearchRecContract.IView view, SearchRecContract.IModel model) {
        super(view, model);
    }

    /**
     * region and page go to the model unchanged; a null result or content list yields no callback.
     */
    public void loadRec(int region, int page) {
        getModel().getRec(region, page)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<SearchRegionResult>() {
                    @Override
                    public void accept(SearchRegionResult result) throws Throwable {
                        if (result != null && result.getRecommendContentList() != null) {
                            getView().onRec(result.getRecommendContentList());
                        }
                    }
                }, SearchRecPresenter.this::onRecError);
    }

    /**
     * Errors reach the view through onRecError; the page number is not reported back.
     */
    private void onRecError(Throwable throwable) throws Throwable {
        getView().onRecError(throwable);
    }
}
