/*
 * Loads repository filter params and pages of book lists for the view. Each request is bound to
 * the lifecycle. A null result or list yields no callback, and errors are forwarded to matching
 * view methods.
 */
package com.garrolin.apphome.ui.presenter;

import com.garrolin.apphome.server.entity.result.RepoParamResult;
import com.garrolin.apphome.server.entity.result.RepoResult;
import com.garrolin.apphome.ui.contract.RepoContract;
import com.garrolin.libbase.base.presenter.BasePresenter;

import io.reactivex.rxjava3.functions.Consumer;

import model.RepoModel;

public class RepoPresenter extends BasePresenter<RepoContract.IView, RepoContract.IModel> {
    public RepoPresenter(RepoContract.IView view) {
        this(view, new RepoModel());
    }

    public RepoPresenter(RepoContract.IView view, RepoContract.IModel model) {
        super(view, model);
    }

    /**
     * sortKey is passed back with the classify list, so the view gets the key that this response
     * belongs to.
     */
    public void loadParams(final String sortKey) {
        getModel().getParams(sortKey)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<RepoParamResult>() {
                    @Override
                    public void accept(RepoParamResult result) throws Throwable {
                        if (result != null && result.getClassifyList() != null) {
                            getView().onParams(result.getClassifyList(), sortKey);
                        }
                    }
                }, RepoPresenter.this::onParamsError);
    }

    /**
     * All filter arguments and the page go to the model unchanged and in the same order. A result
     * without a book list produces no callback.
     */
    public void loadRepo(String content, String type, String child, String startWord, String endWord, String state, String free, String rank, int page) {
        getModel().getRepo(content, type, child, startWord, endWord, state, free, rank, page)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<RepoResult>() {
                    @Override
                    public void accept(RepoResult result) throws Throwable {
                        if (result != null && result.getBookList() != null) {
                            getView().onRepo(result.getBookList());
                        }
                    }
                }, RepoPresenter.this::onRepoError);
    }

    /**
     * Errors from loadRepo and loadParams reach separate view methods, so the view can tell which
     * request failed.
     */
    private void onRepoError(Throwable throwable) throws Throwable {
        getView().onRepoError(throwable);
    }

    private void onParamsError(Throwable throwable) throws Throwable {
        getView().onParamsError(throwable);
    }
}
