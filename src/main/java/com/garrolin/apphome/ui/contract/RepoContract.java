/*
 * Declares the repo screen's MVP sides: filter parameters for a sort key, and pages of books
 * narrowed by content, type, child, word range, state, free and rank.
 */
package com.garrolin.apphome.ui.contract;

import com.garrolin.apphome.server.entity.NovelSearch;
import com.garrolin.apphome.server.entity.RepoClassify;
import com.garrolin.apphome.server.entity.result.RepoParamResult;
import com.garrolin.apphome.server.entity.result.RepoResult;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public interface RepoContract {
    interface IView {
        /**
         * The sort key comes back together with the classifies.
         */
        void onParams(List<RepoClassify> classifies, String sortKey);

        void onRepo(List<NovelSearch> books);

        void onRepoError(Throwable throwable);

        void onParamsError(Throwable throwable);
    }

    interface IModel {
        Observable<RepoParamResult> getParams(String sortKey);

        Observable<RepoResult> getRepo(String content, String type, String child, String startWord, String endWord, String state, String free, String rank, int page);
    }
}
