/*
 * Presenter base that holds the view and model it was built with; bindToLifecycle lets an Rx
 * stream end with the view's lifecycle.
 */
package com.garrolin.libbase.base.presenter;

import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.LifecycleTransformer;

public class BasePresenter<V, M> {
  private final V view;
  private final M model;

  public BasePresenter(V view, M model) {
    this.view = view;
    this.model = model;
  }

  protected V getView() {
    return view;
  }

  protected M getModel() {
    return model;
  }

  /** Ends the stream when the view (an RxFragment or RxAppCompatActivity) is destroyed. */
  protected <T> LifecycleTransformer<T> bindToLifecycle() {
    // The cast throws ClassCastException if the view does not implement LifecycleProvider.
    return ((LifecycleProvider<?>) view).bindToLifecycle();
  }
}
