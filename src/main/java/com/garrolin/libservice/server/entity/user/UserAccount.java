package com.garrolin.libservice.server.entity.user;

import java.io.Serializable;

/** The reader's account: balance and the member discount on chapters. */
public class UserAccount implements Serializable {
  private double discount = 1;

  public double getDiscountDouble() {
    return discount;
  }
}
