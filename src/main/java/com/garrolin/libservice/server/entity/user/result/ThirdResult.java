/*
 * Answer of home/third for a user id, carrying only otherAccount.
 */
package com.garrolin.libservice.server.entity.user.result;

public class ThirdResult {
  private String otherAccount;

  public String getOtherAccount() {
    return otherAccount;
  }
}
