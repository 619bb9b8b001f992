/*
 * Pairs a model that streams one page of tags of a given type with a view that receives those
 * tags, with the type echoed back, or the error.
 */
package com.garrolin.apphome.ui.contract;

import com.garrolin.libservice.server.entity.read.TagItem;
import com.garrolin.libservice.server.impl.bean.ListResult;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public interface TagContract {
    interface IView {
        void onTags(List<TagItem> tags, int type);

        void onTagsError(Throwable throwable);
    }

    interface IModel {
        Observable<ListResult<TagItem>> getTags(int page, int type);
    }
}
