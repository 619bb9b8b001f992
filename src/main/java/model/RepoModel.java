/*
 * Loads the repository screen: the filter parameters for a sort key, then pages of results
 * filtered by those parameters.
 */
package model;

import com.garrolin.apphome.server.entity.result.RepoParamResult;
import com.garrolin.apphome.server.entity.result.RepoResult;
import com.garrolin.apphome.ui.contract.RepoContract;
import com.garrolin.libservice.server.impl.ApiClient;

import io.reactivex.rxjava3.core.Observable;

public class RepoModel implements RepoContract.IModel {
    @Override
    public Observable<RepoParamResult> getParams(String sortKey) {
        return ApiClient.api().repoParams(sortKey).compose(ApiClient.data());
    }

    @Override
    public Observable<RepoResult> getRepo(String content, String type, String child, String startWord, String endWord, String state, String free, String rank, int page) {
        // All eight filters go through unchanged as strings; only page is an int.
        return ApiClient.api().repo(content, type, child, startWord, endWord, state, free, rank, page).compose(ApiClient.data());
    }
}
