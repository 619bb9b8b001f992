/*
 * Loads a page of tags of a given type and passes them to the view.
 */
package com.garrolin.apphome.ui.presenter;

import com.garrolin.apphome.ui.contract.TagContract;
import com.garrolin.libbase.base.presenter.BasePresenter;
import com.garrolin.libservice.server.entity.read.TagItem;
import com.garrolin.libservice.server.impl.bean.ListResult;

import io.reactivex.rxjava3.functions.Consumer;

import model.TagModel;

public class TagPresenter extends BasePresenter<TagContract.IView, TagContract.IModel> {
    public TagPresenter(TagContract.IView view) {
        this(view, new TagModel());
    }

    public TagPresenter(TagContract.IView view, TagContract.IModel model) {
        super(view, model);
    }

    /**
     * type is passed back with the tags, so the view can match the response to its request.
     */
    public void loadTags(final int page, final int type) {
        getModel().getTags(page, type)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<ListResult<TagItem>>() {
                    @Override
                    public void accept(ListResult<TagItem> result) throws Throwable {
                        // A null result or null data list produces no callback.
                        if (result != null && result.getData() != null) {
                            getView().onTags(result.getData(), type);
                        }
                    }
                }, TagPresenter.this::onTagsError);
    }

    /**
     * Errors reach onTagsError without the page or type they belong to.
     */
    private void onTagsError(Throwable throwable) throws Throwable {
        getView().onTagsError(throwable);
    }
}
