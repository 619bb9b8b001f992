/*
 * Single string answer of home/global for the key that was asked for.
 */
package com.garrolin.libservice.server.entity.common;

public class GlobalResult {
  private String value;

  public String getValue() {
    return value;
  }
}
