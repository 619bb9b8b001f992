/*
 * ButterKnife binding for WebActivity. It fills the content and privacy layouts and routes clicks
 * on the yes and no views to target.onClick through one debouncing listener. The one-argument
 * constructor binds against the window's decor view, so it must run after the content view is set.
 * unbind clears the fields and listeners and may run only once.
 */
package com.garrolin.libservice.component.web;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrolin.libservice.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  /**
   * Kept so that unbind can remove the listener it set.
   */
  private View tvYesView;

  private View tvNoView;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentLayout'", LinearLayout.class);
    target.rlPrivacy = Utils.findRequiredViewAsType(source, R.id.rl_privacy, "field 'rlPrivacy'", RelativeLayout.class);
    tvYesView = Utils.findRequiredView(source, R.id.tv_yes, "method 'onClick'");
    tvNoView = Utils.findRequiredView(source, R.id.tv_no, "method 'onClick'");
    // One listener shared by both views; DebouncingOnClickListener ignores a click that follows
    // another too closely, so a double tap does not call onClick twice.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    tvYesView.setOnClickListener(click);
    tvNoView.setOnClickListener(click);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails the null check above.
    this.target = null;

    target.mContentLayout = null;
    target.rlPrivacy = null;
    tvYesView.setOnClickListener(null);
    tvYesView = null;
    tvNoView.setOnClickListener(null);
    tvNoView = null;
  }
}
