/*
 * Sends each rank request to the model, binds the stream to the lifecycle with bindToLifecycle,
 * and delivers results or errors to the view. Parameters and tabs share the onSortError path.
 * loadParams passes on only the classify list from its result.
 */
package com.garrolin.apphome.ui.presenter;

import com.garrolin.apphome.ui.contract.RankContract;
import com.garrolin.libbase.base.presenter.BasePresenter;

import model.RankModel;

/**
 * Classify params and rank tabs report failures through onSortError, novels through
 * onSortNovelError.
 */
public class RankPresenter extends BasePresenter<RankContract.IView, RankContract.IModel> {
    /**
     * Falls back to a new RankModel when no model is supplied.
     */
    public RankPresenter(RankContract.IView view) {
        this(view, new RankModel());
    }

    public RankPresenter(RankContract.IView view, RankContract.IModel model) {
        super(view, model);
    }

    public void loadParams(int sortId, String bookType) {
        // Only getClassifyList of the parameter result reaches the view. The rest of the result is
        // dropped here.
        getModel().getSortParam(sortId, bookType)
                .compose(bindToLifecycle())
                .subscribe(result -> getView().onParams(result.getClassifyList()), getView()::onSortError);
    }

    public void loadTabs(String bookType) {
        getModel().getRankTabs(bookType)
                .compose(bindToLifecycle())
                .subscribe(getView()::onSortTab, getView()::onSortError);
    }

    /**
     * Every argument, including the page number, goes to the model unchanged. Each page arrives
     * through onSortNovel.
     */
    public void loadNovels(String rankCode, String countValue, String classifyId, String bookType, int page) {
        getModel().getRankNovels(rankCode, countValue, classifyId, bookType, page)
                .compose(bindToLifecycle())
                .subscribe(getView()::onSortNovel, getView()::onSortNovelError);
    }
}
