/*
 * Stores the application context for getContext, which returns null until onCreate runs, then
 * starts ARouter, Hawk and Utils. Under Robolectric it switches ARouter to debug and registers
 * route classes by name before ARouter.init.
 */
package com.garrolin.libbase.base.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.hawk.Hawk;

public class BaseApplication extends Application {
  private static Context context;

  public static Context getContext() {
    return context;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    context = this;
    if ("robolectric".equals(Build.FINGERPRINT)) {
      ARouter.openDebug();                 // lets tests call ARouter.getInstance().destroy()
      RobolectricRoutes.register("app");   // no dex to scan under Robolectric
    }
    ARouter.init(this);
    Hawk.init(this).build();
    Utils.init(this);
  }
}
