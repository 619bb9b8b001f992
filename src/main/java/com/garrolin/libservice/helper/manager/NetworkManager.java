/*
 * Reports whether the active network is connected, using ConnectivityManager's active network
 * info; isConnected gives the same answer.
 */
package com.garrolin.libservice.helper.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garrolin.libbase.base.application.BaseApplication;

public class NetworkManager {
  private static final NetworkManager INSTANCE = new NetworkManager();

  public static NetworkManager getInstance() {
    return INSTANCE;
  }

  public boolean isAvailable() {
    ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing service or no active network counts as offline.
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public boolean isConnected() {
    return isAvailable();
  }
}
