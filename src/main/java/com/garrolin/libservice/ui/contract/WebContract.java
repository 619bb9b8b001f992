/*
 * Declares both sides of the payment screen. IModel returns Observables for member orders, VIP
 * orders and VIP state, and WebPresenter turns what they emit into IView calls. Orders become
 * onCreateOrder or onChargeCreate, order failures become onCreateError, and state becomes
 * onMemberSucc or onAccountVip.
 */
package com.garrolin.libservice.ui.contract;

import com.garrolin.libservice.server.entity.user.Payment;
import com.garrolin.libservice.server.entity.user.VipState;

import io.reactivex.rxjava3.core.Observable;

public interface WebContract {
    interface IView {
        void onCreateOrder(String orderInfo, boolean isWx);

        void onAddSucc();

        void onMemberSucc();

        void onAccountVip(boolean isYearVip);

        void showMessage(String msg);

        void onChargeCreate(Payment payment, boolean isWx);

        void onCreateError(Throwable e);
    }

    interface IModel {
        Observable<Payment> createMemberOrder(int comboId, int payChannel);

        Observable<Payment> createVipOrder(String gearId, String payType, String bookId, boolean isWx);

        Observable<VipState> getMember();

        Observable<VipState> getAccount();
    }
}
