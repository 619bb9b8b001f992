/*
 * Gives a fragment a presenter built by reflection from its P type argument once its views are
 * bound; page is a paging counter for subclasses, starting at 1.
 */
package com.garrolin.libbase.base.fragment;

import com.garrolin.libbase.base.presenter.BasePresenter;
import com.garrolin.libbase.base.presenter.Presenters;

public abstract class BasePresenterFragment<P extends BasePresenter> extends BaseRxFragment {
  protected int page = 1;
  private P presenter;

  public P getPresenter() {
    return presenter;
  }

  @Override
  protected void onBound() {
    presenter = Presenters.create(this);
  }
}
