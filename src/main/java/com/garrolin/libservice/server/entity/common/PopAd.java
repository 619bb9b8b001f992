/*
 * One pop-up entry of the home/pop answer, carrying only its title.
 */
package com.garrolin.libservice.server.entity.common;

public class PopAd {
  private String title;

  public String getTitle() {
    return title;
  }
}
