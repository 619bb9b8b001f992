/*
 * Backs the search screen with four requests: recommended regions for the current user, a filtered
 * search, adding a book to the shelf, and sort parameters. Each passes its arguments to ApiClient
 * unchanged.
 */
package model;

import com.garrolin.apphome.server.entity.result.SearchResult;
import com.garrolin.apphome.server.entity.result.SearchTypeResult;
import com.garrolin.apphome.ui.contract.SearchContract;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.server.entity.home.SortParamResult;
import com.garrolin.libservice.server.impl.ApiClient;
import com.garrolin.libservice.server.impl.bean.NullResult;

import io.reactivex.rxjava3.core.Observable;

public class SearchModel implements SearchContract.IModel {
    @Override
    public Observable<SearchTypeResult> getRec() {
        // The user id is read when this method runs.
        return ApiClient.api().searchRegions(UserManager.getInstance().getUserId()).compose(ApiClient.data());
    }

    @Override
    public Observable<SearchResult> search(String key, int rankType, int isFee, int endState, int word, String classifyIds, String bookType, int page) {
        return ApiClient.api().search(key, rankType, isFee, endState, word, classifyIds, bookType, page).compose(ApiClient.data());
    }

    @Override
    public Observable<NullResult> addShell(String bookId) {
        // addShell sends the user id along with the book, unlike ReadingModel's addShelf.
        return ApiClient.api().addShelf(UserManager.getInstance().getUserId(), bookId).compose(ApiClient.result());
    }

    @Override
    public Observable<SortParamResult> getSortParam(int sortId, String type) {
        // This is the same endpoint TypeModel calls with sortId 0; here the caller chooses the
        // sort id.
        return ApiClient.api().sortParams(sortId, type).compose(ApiClient.data());
    }
}
