/*
 * Newer version offered by home/update; only its versionName is carried.
 */
package com.garrolin.libservice.server.entity.common;

public class AppUpdate {
  private String versionName;

  public String getVersionName() {
    return versionName;
  }
}
