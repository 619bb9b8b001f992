/*
 * Base fragment that inflates getLayoutId's layout, then in onViewCreated binds views with
 * ButterKnife, injects ARouter extras, reads night mode and calls the subclass hooks in a fixed
 * order: onBound, optional EventBus registration, initTheme, initView, initData, initListener.
 * Posted EventMessages arrive on the main thread and are forwarded to onEvent. onDestroyView
 * undoes the registration and the binding before the view goes away.
 */
package com.garrolin.libbase.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.trello.rxlifecycle4.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import event.EventMessage;

public abstract class BaseRxFragment extends RxFragment {
  protected boolean isNight;
  private Unbinder unbinder;

  protected abstract int getLayoutId();

  protected boolean useEventBus() {
    return false;
  }

  /** Runs after the view is bound, before initView; here the presenter fragments make their presenter. */
  protected void onBound() {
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

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(getLayoutId(), container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens before any hook runs, so ButterKnife-bound fields are already set when
    // onBound and the init methods use them.
    unbinder = ButterKnife.bind(this, view);
    ARouter.getInstance().inject(this);
    // Read each time the view is created, so a recreated view picks up a changed night mode.
    isNight = LoginManager.getInstance().isNightMode();
    onBound();
    // EventBus refuses a second registration of the same subscriber, hence the isRegistered check.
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
  public void onDestroyView() {
    // Checked without consulting useEventBus, so any registration of this fragment is removed.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (unbinder != null) {
      unbinder.unbind();
      // Set to null so that a second onDestroyView does not unbind again; the binding classes
      // throw on a second unbind.
      unbinder = null;
    }
    super.onDestroyView();
  }
}
