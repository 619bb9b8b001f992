/*
 * Answer of read/account for one book; all three values arrive from the backend as they are, and
 * discount is returned raw by getDiscountDouble with no rounding.
 */
package com.garrolin.libservice.server.entity.user;

import java.io.Serializable;

/** The user's coin balance and purchase discount (1.0 = none), with the book's limited-free state. */
public class UserAccount implements Serializable {
  private int balance;
  private double discount;
  private boolean limitFree;

  public int getBalance() {
    return balance;
  }

  public double getDiscountDouble() {
    return discount;
  }

  public boolean isLimitFree() {
    return limitFree;
  }
}
