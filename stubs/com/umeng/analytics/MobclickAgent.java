/* Stand-in for Umeng's MobclickAgent (page statistics): there is no statistics service here, so pages are not reported. */
package com.umeng.analytics;

public class MobclickAgent {
  public static void onPageStart(String page) {
  }

  public static void onPageEnd(String page) {
  }
}
