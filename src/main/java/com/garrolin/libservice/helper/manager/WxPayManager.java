/*
 * Creates one WeChat IWXAPI lazily from the application context and returns that same instance on
 * later calls.
 */
package com.garrolin.libservice.helper.manager;

import com.garrolin.libbase.base.application.BaseApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Holds the WeChat open SDK's API for payments. */
public class WxPayManager {
  private static final WxPayManager INSTANCE = new WxPayManager();
  private IWXAPI api;

  public static WxPayManager getInstance() {
    return INSTANCE;
  }

  public IWXAPI getApi() {
    if (api == null) {
      // Built on the first call rather than at class load, from the application context rather
      // than an activity.
      api = WXAPIFactory.createWXAPI(BaseApplication.getContext(), null);
    }
    return api;
  }
}
