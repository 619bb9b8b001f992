/*
 * Answer of home/update, asked with the installed versionCode; the update, if any, sits one level
 * down in appUpdate.
 */
package com.garrolin.libservice.server.entity.common.result;

import com.garrolin.libservice.server.entity.common.AppUpdate;

/** appUpdate is null when the installed version is the latest. */
public class UpdateResult {
  private AppUpdate appUpdate;

  public AppUpdate getAppUpdate() {
    return appUpdate;
  }
}
