/*
 * Declares the two sides of recommended search results: the model returns one page of a region's
 * results as an Observable, and the view receives the books or the failure.
 */
package com.garrolin.apphome.ui.contract;

import com.garrolin.apphome.server.entity.NovelSearch;
import com.garrolin.apphome.server.entity.result.SearchRegionResult;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public interface SearchRecContract {
    interface IView {
        void onRec(List<NovelSearch> books);

        void onRecError(Throwable throwable);
    }

    interface IModel {
        Observable<SearchRegionResult> getRec(int region, int page);
    }
}
