/*
 * Pairs the label SortHeader shows with a value string.
 */
package com.garrolin.apphome.server.entity;

/** A count type of a rank tab: how its list is ordered. */
public class SortValue {
  private String name;
  private String value;

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
