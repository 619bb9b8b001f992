/*
 * ButterKnife binding for WebActivity.WebLayout: the constructor finds the required WebView by id
 * and assigns it, and unbind clears the field. unbind may run only once, because a second call
 * throws.
 */
package com.garrolin.libservice.component.web;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrolin.libservice.R;

public class WebActivity$WebLayout_ViewBinding implements Unbinder {
  private WebActivity.WebLayout target;

  @UiThread
  public WebActivity$WebLayout_ViewBinding(WebActivity.WebLayout target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view found is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity.WebLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
