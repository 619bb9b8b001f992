/*
 * Supplies the home screen's backend requests. Each method builds one ApiClient call from the
 * current user id, app version code, VIP flag or install channel. The call is composed with
 * ApiClient.data() or ApiClient.result(), and the declared return type shows what the stream
 * emits. Arguments are read when the method runs, not when the Observable is subscribed.
 */
package model;

import com.blankj.utilcode.util.AppUtils;
import com.garrolin.apphome.ui.contract.HomeContract;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.server.entity.LoginActive;
import com.garrolin.libservice.server.entity.common.GlobalResult;
import com.garrolin.libservice.server.entity.common.result.PopAdResult;
import com.garrolin.libservice.server.entity.common.result.UpdateResult;
import com.garrolin.libservice.server.entity.read.result.BiliResult;
import com.garrolin.libservice.server.entity.user.result.ThirdResult;
import com.garrolin.libservice.server.entity.wife.FloatingBag;
import com.garrolin.libservice.server.impl.ApiClient;
import com.garrolin.libservice.server.impl.bean.ListResult;

import common.SettingManager;
import io.reactivex.rxjava3.core.Observable;

public class HomeModel implements HomeContract.IModel {
    /** The global switch of the welfare (wife) entry. */
    private static final String KEY_WIFE = "wife";

    @Override
    public Observable<PopAdResult> getPop() {
        // The user id is read at call time, so a login after this call is not seen by the
        // Observable already built.
        return ApiClient.api().popAds(UserManager.getInstance().getUserId()).compose(ApiClient.data());
    }

    @Override
    public Observable<UpdateResult> getUpdate() {
        // Sends the installed version code; the answer arrives as an UpdateResult.
        return ApiClient.api().appUpdate(AppUtils.getAppVersionCode()).compose(ApiClient.data());
    }

    @Override
    public Observable<ListResult<FloatingBag>> getNoticeBag() {
        // Composed with result(), so the stream emits the ListResult itself; the VIP flag is read
        // once, when this method runs.
        return ApiClient.api().noticeBags(UserManager.getInstance().isVip()).compose(ApiClient.result());
    }

    @Override
    public Observable<GlobalResult> getGlobal() {
        // Asks for the single global value named by KEY_WIFE, together with the app version code.
        return ApiClient.api().globalValue(KEY_WIFE, AppUtils.getAppVersionCode()).compose(ApiClient.data());
    }

    @Override
    public Observable<BiliResult> biliLink() {
        // The channel comes from SettingManager and is an empty string when none was stored.
        return ApiClient.api().biliBook(SettingManager.getInstance().getChannel()).compose(ApiClient.data());
    }

    @Override
    public Observable<LoginActive> loginActive() {
        // Both this request and getThirdInfo send the current user id, read at call time.
        return ApiClient.api().loginActive(UserManager.getInstance().getUserId()).compose(ApiClient.data());
    }

    @Override
    public Observable<ThirdResult> getThirdInfo() {
        return ApiClient.api().thirdAccount(UserManager.getInstance().getUserId()).compose(ApiClient.data());
    }
}
