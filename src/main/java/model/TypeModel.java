/*
 * Fetches one book type's classify parameters through the sortParams endpoint that SearchModel
 * also uses, with the sort id fixed at zero.
 */
package model;

import com.garrolin.apphome.ui.contract.TypeContract;
import com.garrolin.libservice.server.entity.home.SortParamResult;
import com.garrolin.libservice.server.impl.ApiClient;

import io.reactivex.rxjava3.core.Observable;

public class TypeModel implements TypeContract.IModel {
    @Override
    public Observable<SortParamResult> getSortParam(String bookType) {
        // sortId 0: the type's own classifies
        return ApiClient.api().sortParams(0, bookType).compose(ApiClient.data());
    }
}
