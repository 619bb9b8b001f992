/*
 * Carries cmUserId from the home/loginActive answer; Gson fills the field and only the getter
 * reads it.
 */
package com.garrolin.libservice.server.entity;

public class LoginActive {
  private long cmUserId;

  public long getCmUserId() {
    return cmUserId;
  }
}
