/* Stand-in for Tencent GDT's SDK set-up: nothing to set up here, so starting succeeds. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
  public interface OnStartListener {
    void onStartSuccess();

    void onStartFailed(Exception e);
  }

  public static void initWithoutStart(Context context, String appId) {
  }

  /**
   * Calls onStartSuccess before returning and never calls onStartFailed, whereas GDT's start can
   * report a failure through onStartFailed.
   */
  public static void start(OnStartListener listener) {
    listener.onStartSuccess();
  }
}
