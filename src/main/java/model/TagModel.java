/*
 * Fetches one page of tags of a given type, emitted as a ListResult of TagItem.
 */
package model;

import com.garrolin.apphome.ui.contract.TagContract;
import com.garrolin.libservice.server.entity.read.TagItem;
import com.garrolin.libservice.server.impl.ApiClient;
import com.garrolin.libservice.server.impl.bean.ListResult;

import io.reactivex.rxjava3.core.Observable;

public class TagModel implements TagContract.IModel {
    @Override
    public Observable<ListResult<TagItem>> getTags(int page, int type) {
        // Composed with result(), so the wrapper itself is emitted.
        return ApiClient.api().tags(page, type).compose(ApiClient.result());
    }
}
