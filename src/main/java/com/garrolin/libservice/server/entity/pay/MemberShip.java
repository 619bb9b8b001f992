/*
 * Immutable purchase request for a membership combo; its int comboId and payChannel have the same
 * types as the fields of web/member/order, and PAY_WX holds the WeChat channel value.
 */
package com.garrolin.libservice.server.entity.pay;

/** A membership combo the page asks to buy; payChannel 1 = Alipay, 2 = WeChat. */
public class MemberShip {
  public static final int PAY_WX = 2;
  private final int comboId;
  private final int payChannel;

  public MemberShip(int comboId, int payChannel) {
    this.comboId = comboId;
    this.payChannel = payChannel;
  }

  public int getComboId() {
    return comboId;
  }

  public int getPayChannel() {
    return payChannel;
  }
}
