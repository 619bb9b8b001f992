/*
 * Region of a library channel as Gson reads it from library/channel; regionId and name identify
 * it, styleType picks the block, and recommendContentList holds its items in backend order, null
 * if the JSON omits it.
 */
package com.garrolin.libservice.server.entity.home;

import java.util.ArrayList;

/** A recommendation region of a library channel; styleType names the block that shows it. */
public class LibraryFrame {
  private String regionId;
  private String name;
  private String styleType;
  private ArrayList<LibraryItem> recommendContentList;

  public String getRegionId() {
    return regionId;
  }

  public String getName() {
    return name;
  }

  public String getStyleType() {
    return styleType;
  }

  public ArrayList<LibraryItem> getRecommendContentList() {
    return recommendContentList;
  }
}
