/*
 * Declares the home screen's MVP sides. IModel exposes each server request as an RxJava
 * Observable, and IView receives the results or errors.
 */
package com.garrolin.apphome.ui.contract;

import com.garrolin.libservice.server.entity.LoginActive;
import com.garrolin.libservice.server.entity.common.AppUpdate;
import com.garrolin.libservice.server.entity.common.GlobalResult;
import com.garrolin.libservice.server.entity.common.PopAd;
import com.garrolin.libservice.server.entity.common.result.PopAdResult;
import com.garrolin.libservice.server.entity.common.result.UpdateResult;
import com.garrolin.libservice.server.entity.read.AppBook;
import com.garrolin.libservice.server.entity.read.result.BiliResult;
import com.garrolin.libservice.server.entity.user.result.ThirdResult;
import com.garrolin.libservice.server.entity.wife.FloatingBag;
import com.garrolin.libservice.server.impl.bean.ListResult;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public interface HomeContract {
    /**
     * Callbacks for update info and its error, floating bags, a popup ad, login activity and a
     * book.
     */
    interface IView {
        void onUpdate(AppUpdate appUpdate);

        void updateError();

        void onBags(List<FloatingBag> bags);

        void showWife();

        void onBiliSucc(AppBook book);

        void onLoginActive(LoginActive loginActive);

        void onPopup(PopAd popAd);
    }

    /**
     * Seven requests, each returned as an Observable of its result type for a caller to subscribe
     * to.
     */
    interface IModel {
        Observable<PopAdResult> getPop();

        Observable<UpdateResult> getUpdate();

        Observable<ListResult<FloatingBag>> getNoticeBag();

        Observable<GlobalResult> getGlobal();

        Observable<BiliResult> biliLink();

        Observable<LoginActive> loginActive();

        Observable<ThirdResult> getThirdInfo();
    }
}
