/*
 * Stand-in for XPopup's BasePopupView (not served): a popup is a FrameLayout shown full screen in
 * its own FullScreenDialog; a subclass names its layout in getImplLayoutId() and binds it in onCreate().
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class BasePopupView extends FrameLayout {
  private FullScreenDialog dialog;
  private SimpleCallback callback;
  private boolean created;

  public BasePopupView(Context context) {
    super(context);
  }

  protected int getImplLayoutId() {
    return 0;
  }

  protected void onCreate() {
  }

  public BasePopupView setPopupCallback(SimpleCallback callback) {
    this.callback = callback;
    return this;
  }

  /** Shows the popup; cancelable: dismissed by back; outside: dismissed by a touch outside its content. */
  public BasePopupView show(boolean cancelable, boolean outside) {
    if (!created) {
      created = true;
      if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
      onCreate();
    }
    if (dialog == null) {
      dialog = new FullScreenDialog(getContext());
      dialog.setContentView(this);
      dialog.setOnDismissListener(d -> {
        if (callback != null) callback.onDismiss(this);
      });
    }
    dialog.setCancelable(cancelable);
    dialog.setCanceledOnTouchOutside(outside);
    dialog.show();
    if (callback != null) callback.onShow(this);
    return this;
  }

  public boolean isShow() {
    return dialog != null && dialog.isShowing();
  }

  public void dismiss() {
    if (isShow()) dialog.dismiss();
  }

  public FullScreenDialog getDialog() {
    return dialog;
  }
}
