/*
 * Looks up LibraryChildFragment's scroll view, content layout and state view by id under the given
 * root and stores them in the fragment's fields. unbind sets those fields back to null. The
 * binding keeps a reference to the fragment until unbind runs, and a second unbind throws.
 */
package com.garrolin.apphome.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrolin.apphome.R;
import com.garrolin.apphome.ui.widget.MyNestedScrollView;
import com.garrolin.libservice.component.common.StateView;

public class LibraryChildFragment_ViewBinding implements Unbinder {

  private LibraryChildFragment target;

  @UiThread
  public LibraryChildFragment_ViewBinding(LibraryChildFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type. The quoted
    // field name appears in that error message.
    target.scContent = Utils.findRequiredViewAsType(source, R.id.sc_content, "field 'scContent'", MyNestedScrollView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.state, "field 'stateView'", StateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryChildFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is dropped before the fields are nulled, so a repeated call reaches the
    // IllegalStateException above.
    this.target = null;

    target.scContent = null;
    target.llContent = null;
    target.stateView = null;
  }
}
