/*
 * Serves the rank screen with three requests: sort parameters, rank tabs and one page of ranked
 * novels. Each passes its arguments straight to ApiClient and composes with ApiClient.data().
 */
package model;

import com.garrolin.apphome.server.entity.SortNovel;
import com.garrolin.apphome.server.entity.SortTab;
import com.garrolin.apphome.ui.contract.RankContract;
import com.garrolin.libservice.server.entity.home.SortParamResult;
import com.garrolin.libservice.server.impl.ApiClient;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;

public class RankModel implements RankContract.IModel {
    @Override
    public Observable<SortParamResult> getSortParam(int sortId, String bookType) {
        return ApiClient.api().getRankParams(sortId, bookType).compose(ApiClient.data());
    }

    @Override
    public Observable<ArrayList<SortTab>> getRankTabs(String bookType) {
        // The tabs come back as a plain ArrayList, not a ListResult.
        return ApiClient.api().getRankTabs(bookType).compose(ApiClient.data());
    }

    @Override
    public Observable<ArrayList<SortNovel>> getRankNovels(String rankCode, String countType, String classifyId, String bookType, int page) {
        // All filters and the page number go through unchanged; paging is up to the caller.
        return ApiClient.api().getRankNovels(rankCode, countType, classifyId, bookType, page).compose(ApiClient.data());
    }
}
