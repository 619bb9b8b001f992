/*
 * Declares the search screen's MVP sides. The model fetches recommendation regions, searches by
 * key with several integer filters, calls addShell for a book id and loads sort parameters. The
 * view receives each result or error through its own callback.
 */
package com.garrolin.apphome.ui.contract;

import com.garrolin.apphome.server.entity.NovelSearch;
import com.garrolin.apphome.server.entity.SearchRegion;
import com.garrolin.apphome.server.entity.result.SearchResult;
import com.garrolin.apphome.server.entity.result.SearchTypeResult;
import com.garrolin.libservice.server.entity.home.SortParamResult;
import com.garrolin.libservice.server.entity.home.SortParams;
import com.garrolin.libservice.server.impl.bean.NullResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public interface SearchContract {
    interface IView {
        void onRegion(List<SearchRegion> regions);

        void onRegionError(Throwable throwable);

        /**
         * A search result arrives with its recom book next to the list; onRec receives a recom
         * book on its own.
         */
        void onSearch(List<NovelSearch> books, NovelSearch recom);

        void onRec(NovelSearch recom);

        void onSearchError(Throwable throwable);

        void onAddShell();

        void onMessage(Throwable throwable);

        /**
         * The type string comes back together with the parameters.
         */
        void onParams(ArrayList<SortParams> params, String type);

        void onSortParamsError(Throwable throwable);
    }

    interface IModel {
        Observable<SearchTypeResult> getRec();

        Observable<SearchResult> search(String key, int rankType, int isFee, int endState, int word, String classifyIds, String bookType, int page);

        Observable<NullResult> addShell(String bookId);

        Observable<SortParamResult> getSortParam(int sortId, String type);
    }
}
