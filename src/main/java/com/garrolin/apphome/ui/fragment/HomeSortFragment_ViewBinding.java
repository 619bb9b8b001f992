/*
 * Butter Knife binder that looks up the three required views by id, casts them, and stores them in
 * the fragment's fields. unbind nulls those fields and the target, and a second unbind throws.
 */
package com.garrolin.apphome.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrolin.apphome.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomeSortFragment_ViewBinding implements Unbinder {

  private HomeSortFragment target;

  @UiThread
  public HomeSortFragment_ViewBinding(HomeSortFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type, and the quoted field name is used in its error message.
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSortFragment target = this.target;
    // A null target means unbind already ran, so the second call is rejected.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tab = null;
    target.viewPager = null;
    target.llContent = null;
  }
}
