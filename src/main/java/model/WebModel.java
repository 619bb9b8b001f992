/*
 * Builds the payment screen's requests, each carrying the signed-in user's id read from
 * UserManager at call time. Orders emit a Payment and state requests emit a VipState, all composed
 * with ApiClient.data().
 */
package model;

import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.server.entity.pay.MemberShip;
import com.garrolin.libservice.server.entity.user.Payment;
import com.garrolin.libservice.server.entity.user.VipState;
import com.garrolin.libservice.server.impl.ApiClient;
import com.garrolin.libservice.ui.contract.WebContract;

import io.reactivex.rxjava3.core.Observable;

/** Orders and member state of the signed-in user; without a user id the backend refuses with "用户未登录". */
public class WebModel implements WebContract.IModel {
    @Override
    public Observable<Payment> createMemberOrder(int comboId, int payChannel) {
        return ApiClient.api().createMemberOrder(userId(), comboId, payChannel).compose(ApiClient.data());
    }

    @Override
    public Observable<Payment> createVipOrder(String gearId, String payType, String bookId, boolean isWx) {
        // The flag becomes a number: MemberShip.PAY_WX when isWx is true, otherwise 1.
        // WebPresenter compares member payChannels with the same constant.
        return ApiClient.api().createVipOrder(userId(), gearId, payType, bookId, isWx ? MemberShip.PAY_WX : 1)
                .compose(ApiClient.data());
    }

    @Override
    public Observable<VipState> getMember() {
        return ApiClient.api().getMember(userId()).compose(ApiClient.data());
    }

    @Override
    public Observable<VipState> getAccount() {
        return ApiClient.api().getAccount(userId()).compose(ApiClient.data());
    }

    private static String userId() {
        // Read on every request, so a request built after login carries the new id.
        return UserManager.getInstance().getUserId();
    }
}
