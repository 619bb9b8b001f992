/* Stand-in for XPopup's SimpleCallback (not served): popup lifecycle callbacks, no-op by default. */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
  public void onShow(BasePopupView popupView) {
  }

  public void onDismiss(BasePopupView popupView) {
  }
}
