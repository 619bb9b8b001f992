/*
 * Loads classify params for one book type and passes them to the view.
 */
package com.garrolin.apphome.ui.presenter;

import com.garrolin.apphome.ui.contract.TypeContract;
import com.garrolin.libbase.base.presenter.BasePresenter;
import com.garrolin.libservice.server.entity.home.SortParamResult;

import io.reactivex.rxjava3.functions.Consumer;

import model.TypeModel;

public class TypePresenter extends BasePresenter<TypeContract.IView, TypeContract.IModel> {
    public TypePresenter(TypeContract.IView view) {
        this(view, new TypeModel());
    }

    public TypePresenter(TypeContract.IView view, TypeContract.IModel model) {
        super(view, model);
    }

    /**
     * bookType goes straight to the model; unlike SearchPresenter.loadSortParams, it is not passed
     * back to the view.
     */
    public void loadParams(String bookType) {
        getModel().getSortParam(bookType)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<SortParamResult>() {
                    @Override
                    public void accept(SortParamResult result) throws Exception {
                        // A null result or classify list yields no callback, and errors go to
                        // onParamError.
                        if (result != null && result.getClassifyList() != null) {
                            getView().onParams(result.getClassifyList());
                        }
                    }
                }, TypePresenter.this::onParamError);
    }


    private void onParamError(Throwable throwable) throws Throwable {
        getView().onParamError(throwable);
    }
}
