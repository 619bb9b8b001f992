/*
 * Ad position setting as the read/ad/config endpoint returns it in a list; Gson fills the private
 * fields, and the class only exposes them through getters, so it cannot be changed after parsing.
 */
package com.garrolin.libservice.server.entity.common;

import java.io.Serializable;

/** An ad position's setting: its type, JSON parameters (e.g. "interval" in seconds) and the rest-banner time. */
public class AdConfig implements Serializable {
  private String adType;
  /**
   * A JSON string, so a reader must parse it before keys such as interval can be read.
   */
  private String configParam;
  private String isRule;
  private int bannerTime;

  public String getAdType() {
    return adType;
  }

  public String getConfigParam() {
    return configParam;
  }

  public String getIsRule() {
    return isRule;
  }

  /** Minutes of reading before the rest banner shows. */
  public int getBannerTime() {
    return bannerTime;
  }
}
