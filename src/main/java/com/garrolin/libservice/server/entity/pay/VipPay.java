/*
 * Immutable VIP purchase choice; wx true picks WeChat and false picks Alipay, and gearId is the
 * numeric gear to order.
 */
package com.garrolin.libservice.server.entity.pay;

/** A VIP gear the page asks to buy, paid with WeChat or Alipay. */
public class VipPay {
  private final int gearId;
  private final boolean wx;

  public VipPay(int gearId, boolean wx) {
    this.gearId = gearId;
    this.wx = wx;
  }

  public int getGearId() {
    return gearId;
  }

  public boolean isWx() {
    return wx;
  }
}
