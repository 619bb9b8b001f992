/*
 * Shared by web/member and web/account; a flag the JSON omits stays false.
 */
package com.garrolin.libservice.server.entity.user;

/** The user's member state (vip) and account state (yearVip). */
public class VipState {
  private boolean vip;
  private boolean yearVip;

  public boolean isVip() {
    return vip;
  }

  public boolean isYearVip() {
    return yearVip;
  }
}
