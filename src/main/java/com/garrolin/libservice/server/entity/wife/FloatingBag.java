/*
 * One entry of the home/noticeBags list, carrying only its title.
 */
package com.garrolin.libservice.server.entity.wife;

public class FloatingBag {
  private String title;

  public String getTitle() {
    return title;
  }
}
