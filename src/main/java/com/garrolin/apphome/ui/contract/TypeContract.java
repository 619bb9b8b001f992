/*
 * Pairs a model that fetches the sort parameters for a book type as an Observable with a view that
 * receives the parameter list or the error.
 */
package com.garrolin.apphome.ui.contract;

import com.garrolin.libservice.server.entity.home.SortParamResult;
import com.garrolin.libservice.server.entity.home.SortParams;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;

public interface TypeContract {
    interface IView {
        void onParams(ArrayList<SortParams> params);

        void onParamError(Throwable throwable);
    }

    interface IModel {
        Observable<SortParamResult> getSortParam(String bookType);
    }
}
