/*
 * Recharge option as read/charge/list returns it; the gearId string identifies it, while money and
 * coins are whole numbers.
 */
package com.garrolin.libservice.server.entity.pay;

/** A recharge gear: pay money (yuan), get coins. */
public class ChargeItem {
  private String gearId;
  private int money;
  private int coins;

  public String getGearId() {
    return gearId;
  }

  public int getMoney() {
    return money;
  }

  public int getCoins() {
    return coins;
  }
}
