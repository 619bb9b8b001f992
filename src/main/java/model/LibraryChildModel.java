/*
 * Fetches one library channel by id as a LibraryResult, the same type CacheManager stores.
 */
package model;

import com.garrolin.apphome.ui.contract.LibraryChildContract;
import com.garrolin.libservice.server.entity.home.LibraryResult;
import com.garrolin.libservice.server.impl.ApiClient;

import io.reactivex.rxjava3.core.Observable;

public class LibraryChildModel implements LibraryChildContract.IModel {
    @Override
    public Observable<LibraryResult> getChannelResult(int channelId) {
        // The channel id is sent unchanged.
        return ApiClient.api().getLibraryChannel(channelId).compose(ApiClient.data());
    }
}
