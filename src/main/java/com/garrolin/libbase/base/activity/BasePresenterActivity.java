/*
 * Base for screens with a presenter. onCreate sets the layout, binds views, injects ARouter
 * fields, reads night mode and creates the presenter, then runs the theme, view, data and listener
 * hooks in that order. Subclasses that opt into EventBus receive EventMessage posts on the main
 * thread through onEvent; onDestroy unregisters and unbinds.
 */
package com.garrolin.libbase.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrolin.libbase.base.presenter.BasePresenter;
import com.garrolin.libbase.base.presenter.Presenters;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import event.EventMessage;

public abstract class BasePresenterActivity<P extends BasePresenter> extends RxAppCompatActivity {
  protected boolean isNight;
  private P presenter;
  private Unbinder unbinder;

  protected abstract int getLayoutId();

  protected boolean useEventBus() {
    return false;
  }

  protected boolean useImmersion() {
    return false;
  }

  protected void initTheme() {
  }

  protected void initView() {
  }

  protected void initData() {
  }

  protected void initListener() {
  }

  protected void onEvent(EventMessage event) {
  }

  public P getPresenter() {
    return presenter;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    // Binding needs the content view set just above, or the bound views would not be found.
    unbinder = ButterKnife.bind(this);
    ARouter.getInstance().inject(this);
    isNight = LoginManager.getInstance().isNightMode();
    // Created before the hooks, so initView and later hooks can use getPresenter, which is null
    // until here.
    presenter = Presenters.create(this);
    if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    initTheme();
    initView();
    initData();
    initListener();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMessage(EventMessage event) {
    onEvent(event);
  }

  @Override
  protected void onDestroy() {
    // Checks registration itself, so subclasses that never registered are left alone.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (unbinder != null) {
      unbinder.unbind();
    }
    super.onDestroy();
  }
}
