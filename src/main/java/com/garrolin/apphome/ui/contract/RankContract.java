/*
 * Declares the rank screen's MVP sides: the model fetches classify filters, rank tabs per book
 * type and one page of rank novels, and the view receives each result.
 */
package com.garrolin.apphome.ui.contract;

import com.garrolin.apphome.server.entity.SortNovel;
import com.garrolin.apphome.server.entity.SortTab;
import com.garrolin.libservice.server.entity.home.SortParamResult;
import com.garrolin.libservice.server.entity.home.SortParams;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;

public interface RankContract {
    interface IView {
        void onSortError(Throwable throwable);

        void onParams(ArrayList<SortParams> params);

        void onSortTab(ArrayList<SortTab> sortTabs);

        void onSortNovel(ArrayList<SortNovel> novels);

        /**
         * Novel-page failures have their own callback, separate from onSortError.
         */
        void onSortNovelError(Throwable throwable);
    }

    interface IModel {
        Observable<SortParamResult> getSortParam(int sortId, String bookType);

        Observable<ArrayList<SortTab>> getRankTabs(String bookType);

        /**
         * page selects which slice of the chosen rank, count type, classify and book type comes
         * back.
         */
        Observable<ArrayList<SortNovel>> getRankNovels(String rankCode, String countType, String classifyId, String bookType, int page);
    }
}
