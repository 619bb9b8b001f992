/*
 * Pairs a channel request, keyed by an int channel id, with callbacks that receive the channel's
 * frames or the request's error.
 */
package com.garrolin.apphome.ui.contract;

import com.garrolin.libservice.server.entity.home.LibraryFrame;
import com.garrolin.libservice.server.entity.home.LibraryResult;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;

public interface LibraryChildContract {
    interface IView {
        void onLibraryResult(ArrayList<LibraryFrame> libraryFrameList);

        void onLibraryError(Throwable e);
    }

    interface IModel {
        Observable<LibraryResult> getChannelResult(int channelId);
    }
}
