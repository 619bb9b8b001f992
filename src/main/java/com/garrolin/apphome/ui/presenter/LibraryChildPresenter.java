/*
 * Fetches one library channel's recommend regions and hands them to the view. A null result or
 * region list is dropped silently, while errors go to onLibraryError.
 */
package com.garrolin.apphome.ui.presenter;

import com.garrolin.apphome.ui.contract.LibraryChildContract;
import com.garrolin.libbase.base.presenter.BasePresenter;
import com.garrolin.libservice.server.entity.home.LibraryResult;

import model.LibraryChildModel;

public class LibraryChildPresenter extends BasePresenter<LibraryChildContract.IView, LibraryChildContract.IModel> {
    public LibraryChildPresenter(LibraryChildContract.IView view) {
        this(view, new LibraryChildModel());
    }

    public LibraryChildPresenter(LibraryChildContract.IView view, LibraryChildContract.IModel model) {
        super(view, model);
    }

    /**
     * channelId is passed through to the model unchanged; the subscription is tied to the
     * lifecycle.
     */
    public void loadChannel(int channelId) {
        getModel().getChannelResult(channelId)
                .compose(bindToLifecycle())
                .subscribe(this::handleResult, this::onChannelError);
    }

    private void handleResult(LibraryResult libraryResult) throws Throwable {
        // Nothing is sent to the view when the region list is missing, so the view gets neither
        // data nor an error.
        if (libraryResult != null && libraryResult.getRecommendRegionList() != null) {
            getView().onLibraryResult(libraryResult.getRecommendRegionList());
        }
    }

    private void onChannelError(Throwable throwable) throws Throwable {
        getView().onLibraryError(throwable);
    }
}
