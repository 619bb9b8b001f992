/*
 * Tag entry of a search/tags page, carrying only tagName.
 */
package com.garrolin.libservice.server.entity.read;

public class TagItem {
  private String tagName;

  public String getTagName() {
    return tagName;
  }
}
