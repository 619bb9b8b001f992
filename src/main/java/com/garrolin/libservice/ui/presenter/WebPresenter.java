/*
 * Runs the payment screen's requests. Each method takes an Observable from the model, composes it
 * with the base presenter's bindToLifecycle, and routes the value or the error to one IView call.
 * Order failures go to onCreateError; state-loading failures go to showMessage with the
 * exception's message.
 */
package com.garrolin.libservice.ui.presenter;

import com.garrolin.libbase.base.presenter.BasePresenter;
import com.garrolin.libservice.server.entity.pay.MemberShip;
import com.garrolin.libservice.ui.contract.WebContract;

import model.WebModel;

public class WebPresenter extends BasePresenter<WebContract.IView, WebContract.IModel> {
    public WebPresenter(WebContract.IView view) {
        // The one-argument form builds its own WebModel; the two-argument form lets any other
        // IModel be supplied.
        this(view, new WebModel());
    }

    public WebPresenter(WebContract.IView view, WebContract.IModel model) {
        super(view, model);
    }

    /**
     * Orders a membership combo; the view pays the order string with WeChat or Alipay.
     */
    public void createMemberOrder(int comboId, int payChannel) {
        // isWx is derived here: only a payChannel equal to MemberShip.PAY_WX gives true. The view
        // receives just the order string, not the whole Payment.
        getModel().createMemberOrder(comboId, payChannel)
                .compose(bindToLifecycle())
                .subscribe(payment -> getView().onCreateOrder(payment.getOrderInfo(), payChannel == MemberShip.PAY_WX),
                        e -> getView().onCreateError(e));
    }

    /**
     * Orders a VIP gear.
     */
    public void createVipOrder(String gearId, String payType, String bookId, boolean isWx) {
        // Unlike the member order, the caller states isWx, and the full Payment is passed on with
        // that same flag.
        getModel().createVipOrder(gearId, payType, bookId, isWx)
                .compose(bindToLifecycle())
                .subscribe(payment -> getView().onChargeCreate(payment, isWx), e -> getView().onCreateError(e));
    }

    /**
     * Member state after a payment: the view hears only of a membership the backend holds.
     */
    public void loadMember() {
        getModel().getMember()
                .compose(bindToLifecycle())
                .subscribe(state -> {
                    // A state whose isVip is false ends here, with no view callback at all.
                    if (state.isVip()) {
                        getView().onMemberSucc();
                    }
                }, e -> getView().showMessage(e.getMessage()));
    }

    /**
     * Account state after a payment.
     */
    public void loadAccount() {
        // Every emitted state reaches the view, reduced to its isYearVip flag.
        getModel().getAccount()
                .compose(bindToLifecycle())
                .subscribe(state -> getView().onAccountVip(state.isYearVip()), e -> getView().showMessage(e.getMessage()));
    }
}
