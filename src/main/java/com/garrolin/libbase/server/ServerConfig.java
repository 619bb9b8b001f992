/*
 * Resolves the backend base URL lazily from a string resource unless setHost has replaced it,
 * always keeping one trailing slash, and builds the H5 and ad-slot values from resources.
 */
package com.garrolin.libbase.server;

import com.garrolin.libbase.base.application.BaseApplication;
import com.garrolin.libservice.R;

/** The backend's addresses, read from the setting the app ships (res/values/server.xml). */
public class ServerConfig {
  private static final ServerConfig INSTANCE = new ServerConfig();
  private String host;

  public static ServerConfig get() {
    return INSTANCE;
  }

  /** Points the app at another backend, e.g. the replacement started on a free port. */
  public void setHost(String host) {
    // Adds a trailing slash when it is missing, so getUrlH5 and DownloadManager can append a path
    // directly.
    this.host = host.endsWith("/") ? host : host + "/";
  }

  public String getHost() {
    // Read on first use rather than when the static instance is built.
    if (host == null) {
      setHost(BaseApplication.getContext().getString(R.string.server_host));
    }
    return host;
  }

  public String getUrlH5() {
    return getHost() + BaseApplication.getContext().getString(R.string.server_h5_path);
  }

  /** Reward-video placement id. */
  public String getTxSlot() {
    return BaseApplication.getContext().getString(R.string.server_tx_slot);
  }
}
