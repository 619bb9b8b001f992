/* Stand-in for XPopup's FullScreenDialog (not served): the dialog a popup is shown in. */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;

public class FullScreenDialog extends Dialog {
  public FullScreenDialog(Context context) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
  }
}
