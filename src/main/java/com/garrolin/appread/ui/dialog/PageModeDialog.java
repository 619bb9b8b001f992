/*
 * Opens a choice list at the current mode, with scroll mode taking precedence over the stored page
 * mode. The chosen index goes straight to the caller's listener, so PAGE_MODE_NAMES must follow
 * PageMode's order.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;

import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.reading.PageMode;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;

/** Picks the flip mode: 0 none, 1 cover, 2 scroll, 3 simulation, 4 vertical. */
public class PageModeDialog extends BaseBottomDialog {
  public PageModeDialog(Activity activity, OnOptionListener listener) {
    super(activity, "翻页模式", ReadConfigManager.PAGE_MODE_NAMES, ReadConfigManager.getInstance().isScrollMode() ? PageMode.SCROLL.ordinal()
        : ReadConfigManager.getInstance().getPageMode().ordinal(), listener);
  }
}
