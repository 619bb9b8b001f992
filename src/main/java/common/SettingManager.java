/*
 * Reads and writes a few install-wide values in Hawk through one shared instance. Restricted mode
 * is not stored here; it is asked of LoginManager on every call.
 */
package common;

import com.garrolin.libservice.helper.manager.LoginManager;
import com.orhanobut.hawk.Hawk;

/** Install-wide settings. */
public class SettingManager {
  private static final SettingManager INSTANCE = new SettingManager();

  public static SettingManager getInstance() {
    return INSTANCE;
  }

  /** The distribution channel the app was installed from. */
  public String getChannel() {
    // Gives an empty string when no channel was ever stored, and HomeModel sends this value as it
    // is.
    return Hawk.get("channel", "");
  }

  /** Whether the ad SDK has been set up on this install. */
  public boolean isAdSdkInit() {
    // Stays false until setAdSdkInit(true) has been stored.
    return Hawk.get("ad_sdk_init", false);
  }

  public void setAdSdkInit(boolean init) {
    Hawk.put("ad_sdk_init", init);
  }

  /** Restricted (teen) mode: no reward videos, so the ad SDK is not set up. Held by LoginManager. */
  public boolean isRestrictedMode() {
    return LoginManager.getInstance().isRestrictedMode();
  }
}
