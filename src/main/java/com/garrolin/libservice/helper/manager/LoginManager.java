/*
 * Reads and writes app-wide flags in Hawk under fixed keys, each with a default when unset: false
 * for night and teen mode, 0 for the tab index and the inset. The ad-SDK flag is kept in
 * SettingManager instead.
 */
package com.garrolin.libservice.helper.manager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;

import common.SettingManager;

/** App-wide flags of the signed-in person. */
public class LoginManager {
  private static final LoginManager INSTANCE = new LoginManager();

  public static LoginManager getInstance() {
    return INSTANCE;
  }

  public boolean isNightMode() {
    return Hawk.get("night_mode", false);
  }

  public void setNightMode(boolean night) {
    Hawk.put("night_mode", night);
  }

  /** Index of the main screen's current tab (2 hosts the rank screen). */
  public int getMainTabIndex() {
    return Hawk.get("main_tab_index", 0);
  }

  public void toLogin() {
    // Only navigates to the login route; no stored flag is cleared here.
    ARouter.getInstance().build("/user/login").navigation();
  }

  /** Teen mode: no orders. */
  public boolean isTeenMode() {
    return Hawk.get("teen_mode", false);
  }

  /** Restricted (teen) mode hides listening, rewards, recommendation and downloads. */
  public boolean isRestrictedMode() {
    // Returns the same value as isTeenMode.
    return isTeenMode();
  }

  public boolean isAdSdkInit() {
    return SettingManager.getInstance().isAdSdkInit();
  }

  public void setAdSdkInit(boolean init) {
    SettingManager.getInstance().setAdSdkInit(init);
  }

  /** The stored top safe inset (display cutout) in px. */
  public int getSafeInsetTop() {
    return Hawk.get("safe_inset_top", 0);
  }

  /** The person's app-wide settings as the backend keeps them. */
  public String getSetting() {
    // JSON built by hand from the two booleans, e.g. {"nightMode":true,"teenMode":false}; both
    // keys are always present.
    return "{\"nightMode\":" + isNightMode() + ",\"teenMode\":" + isTeenMode() + "}";
  }
}
