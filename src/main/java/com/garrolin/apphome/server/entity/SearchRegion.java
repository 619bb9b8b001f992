/*
 * Holds a region's numeric id and its book list; neither field has a setter.
 */
package com.garrolin.apphome.server.entity;

import java.util.List;

/** A recommendation region of the search screen with its first books. */
public class SearchRegion {
  private int regionId;
  private List<NovelSearch> recommendContentList;

  public int getRegionId() {
    return regionId;
  }

  public List<NovelSearch> getRecommendContentList() {
    return recommendContentList;
  }
}
