/*
 * Loads several independent pieces of home-screen data through HomeContract.IModel. Each load
 * method subscribes to one model call bound to the lifecycle, checks the result for null and
 * passes the useful part to the view. loadLoginActive and loadThirdInfo also write to UserManager.
 * Every error handler has an empty body, so a failed call produces no view callback.
 */
package com.garrolin.apphome.ui.presenter;

import android.text.TextUtils;

import com.garrolin.apphome.ui.contract.HomeContract;
import com.garrolin.libbase.base.presenter.BasePresenter;
import com.garrolin.libservice.helper.manager.UserManager;
import com.garrolin.libservice.server.entity.LoginActive;
import com.garrolin.libservice.server.entity.common.GlobalResult;
import com.garrolin.libservice.server.entity.common.result.PopAdResult;
import com.garrolin.libservice.server.entity.common.result.UpdateResult;
import com.garrolin.libservice.server.entity.read.result.BiliResult;
import com.garrolin.libservice.server.entity.user.result.ThirdResult;
import com.garrolin.libservice.server.entity.wife.FloatingBag;
import com.garrolin.libservice.server.impl.bean.ListResult;

import io.reactivex.rxjava3.functions.Consumer;

import model.HomeModel;

public class HomePresenter extends BasePresenter<HomeContract.IView, HomeContract.IModel> {
    /**
     * Uses a new HomeModel; the two-argument constructor accepts any other IModel.
     */
    public HomePresenter(HomeContract.IView view) {
        this(view, new HomeModel());
    }

    public HomePresenter(HomeContract.IView view, HomeContract.IModel model) {
        super(view, model);
    }

    public void loadPop() {
        // Only the first pop-up is handed on, through handlePop.
        getModel().getPop()
                .compose(bindToLifecycle())
                .subscribe(this::handlePop, HomePresenter::onPopError);
    }

    public void loadUpdate() {
        getModel().getUpdate()
                .compose(bindToLifecycle())
                .subscribe(new Consumer<UpdateResult>() {
                    @Override
                    public void accept(UpdateResult updateResult) throws Exception {
                        // Of the load methods, only this one tells the view when nothing usable
                        // came back: a null result or a missing appUpdate both lead to
                        // updateError.
                        if (updateResult != null && updateResult.getAppUpdate() != null) {
                            getView().onUpdate(updateResult.getAppUpdate());
                        } else {
                            getView().updateError();
                        }
                    }
                }, HomePresenter::onUpdateError);
    }

    public void loadNoticeBags() {
        getModel().getNoticeBag()
                .compose(bindToLifecycle())
                .subscribe(new Consumer<ListResult<FloatingBag>>() {
                    @Override
                    public void accept(ListResult<FloatingBag> result) throws Throwable {
                        // getData() is forwarded without a check of its own.
                        if (result != null) {
                            getView().onBags(result.getData());
                        }
                    }
                }, HomePresenter::onNoticeBagError);
    }

    public void loadGlobal() {
        getModel().getGlobal()
                .compose(bindToLifecycle())
                .subscribe(new Consumer<GlobalResult>() {
                    @Override
                    public void accept(GlobalResult result) throws Throwable {
                        // showWife is called only when the value equals the string "5"; any other
                        // value, or null, does nothing.
                        if (result != null && TextUtils.equals(result.getValue(), "5")) {
                            getView().showWife();
                        }
                    }
                }, HomePresenter::onGlobalError);
    }

    public void loadBili() {
        getModel().biliLink()
                .compose(bindToLifecycle())
                .subscribe(new Consumer<BiliResult>() {
                    @Override
                    public void accept(BiliResult biliResult) throws Throwable {
                        if (biliResult != null && biliResult.getAppBook() != null) {
                            getView().onBiliSucc(biliResult.getAppBook());
                        }
                    }
                }, HomePresenter::onBiliError);
    }

    public void loadLoginActive() {
        getModel().loginActive()
                .compose(bindToLifecycle())
                .subscribe(new Consumer<LoginActive>() {
                    @Override
                    public void accept(LoginActive loginActive) throws Throwable {
                        if (loginActive != null) {
                            // The id is stored as its String.valueOf form before onLoginActive
                            // runs, so the view's callback already sees it in UserManager.
                            UserManager.getInstance().setCmUserId(String.valueOf(loginActive.getCmUserId()));
                            getView().onLoginActive(loginActive);
                        }
                    }
                }, HomePresenter::onLoginError);
    }


    /**
     * 加载第三方账号信息
     */
    public void loadThirdInfo() {
        // The success handler is static and only updates UserManager; the view gets no callback.
        getModel().getThirdInfo()
                .compose(bindToLifecycle())
                .subscribe(HomePresenter::saveThirdAccount, HomePresenter::onThirdInfoError);
    }

    /**
     * Only a non-null otherAccount replaces the one stored in UserManager.
     */
    private static void saveThirdAccount(ThirdResult thirdResult) throws Throwable {
        if (thirdResult != null && thirdResult.getOtherAccount() != null) {
            UserManager.getInstance().setOtherAccount(thirdResult.getOtherAccount());
        }
    }

    private void handlePop(PopAdResult result) throws Throwable {
        // An empty or missing list produces no callback; otherwise only element 0 is shown.
        if (result != null && result.getPopList() != null && !result.getPopList().isEmpty()) {
            getView().onPopup(result.getPopList().get(0));
        }
    }

    /**
     * Empty: a failed pop-up request leaves the view unchanged, as do the other error handlers
     * below.
     */
    private static void onPopError(Throwable throwable) throws Throwable {

    }

    private static void onUpdateError(Throwable throwable) throws Throwable {

    }

    private static void onNoticeBagError(Throwable throwable) throws Throwable {

    }

    private static void onGlobalError(Throwable throwable) throws Throwable {

    }

    private static void onBiliError(Throwable throwable) throws Throwable {

    }

    private static void onLoginError(Throwable throwable) throws Throwable {

    }

    private static void onThirdInfoError(Throwable throwable) throws Throwable {
    }
}
