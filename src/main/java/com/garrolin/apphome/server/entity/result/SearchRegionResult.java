/*
 * Wraps a plain list of recommended books, without the region id that SearchRegion carries.
 */
package com.garrolin.apphome.server.entity.result;

import com.garrolin.apphome.server.entity.NovelSearch;

import java.util.List;

public class SearchRegionResult {
  private List<NovelSearch> recommendContentList;

  public List<NovelSearch> getRecommendContentList() {
    return recommendContentList;
  }
}
