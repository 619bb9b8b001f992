/*
 * Registers ARouter's generated route classes through a private LogisticsCenter method reached by
 * reflection.
 */
package com.garrolin.libbase.base.application;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.lang.reflect.Method;

/**
 * ARouter normally finds its generated ARouter$$Root/Providers/Interceptors$$&lt;module&gt; classes
 * by scanning the APK's dex files (or via the arouter-register Gradle plugin). Under Robolectric
 * there is no dex, so name them the way that plugin does: LogisticsCenter.register(className).
 * Must run before ARouter.init(), which then also finds its own interceptor/autowired services.
 */
final class RobolectricRoutes {
  private RobolectricRoutes() {}

  static void register(String... modules) {
    try {
      Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
      register.setAccessible(true);
      // arouterapi goes first, then the given modules: register("app") yields arouterapi and app,
      // each tried with Root, Providers and Interceptors, up to six names.
      String[] all = new String[modules.length + 1];
      all[0] = "arouterapi";   // arouter-api's own routes: autowired + interceptor services
      System.arraycopy(modules, 0, all, 1, modules.length);
      for (String module : all) {
        for (String kind : new String[] {"Root", "Providers", "Interceptors"}) {
          String name = "com.alibaba.android.arouter.routes.ARouter$$" + kind + "$$" + module;
          try {
            // Loading the class first lets an absent one be skipped instead of failing the invoke.
            Class.forName(name);
          } catch (ClassNotFoundException absent) {
            continue;   // e.g. a module without interceptors
          }
          register.invoke(null, name);
        }
      }
    } catch (ReflectiveOperationException e) {
      // A missing register method or a failing call is rethrown unchecked, so application start
      // stops here.
      throw new IllegalStateException(e);
    }
  }
}
