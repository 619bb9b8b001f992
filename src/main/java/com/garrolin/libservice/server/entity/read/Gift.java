/*
 * Gift option from read/gift/list; giftId is a string id, and price is a whole number of coins.
 */
package com.garrolin.libservice.server.entity.read;

/** A gift readers give a book's author, priced in coins. */
public class Gift {
  private String giftId;
  private String name;
  private int price;

  public String getGiftId() {
    return giftId;
  }

  public String getName() {
    return name;
  }

  public int getPrice() {
    return price;
  }
}
