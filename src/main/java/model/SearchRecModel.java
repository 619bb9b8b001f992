/*
 * Fetches one page of books for a recommendation region as a SearchRegionResult.
 */
package model;

import com.garrolin.apphome.server.entity.result.SearchRegionResult;
import com.garrolin.apphome.ui.contract.SearchRecContract;
import com.garrolin.libservice.server.impl.ApiClient;

import io.reactivex.rxjava3.core.Observable;

public class SearchRecModel implements SearchRecContract.IModel {
    @Override
    public Observable<SearchRegionResult> getRec(int region, int page) {
        // Region and page are sent unchanged.
        return ApiClient.api().regionBooks(region, page).compose(ApiClient.data());
    }
}
