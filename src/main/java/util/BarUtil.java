/*
 * Reports system bar sizes in pixels: the navigation bar height through ImmersionBar, or zero when
 * none is shown, and the status bar height through BarUtils.
 */
package util;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;
import com.gyf.immersionbar.ImmersionBar;

/** System bar heights in px. */
public final class BarUtil {
  private BarUtil() {}

  /** 0 when the device has no navigation bar shown. */
  public static int getNavigationBarHeight(Activity activity) {
    return ImmersionBar.hasNavigationBar(activity) ? ImmersionBar.getNavigationBarHeight(activity) : 0;
  }

  public static int getStatusBarHeight() {
    return BarUtils.getStatusBarHeight();
  }
}
