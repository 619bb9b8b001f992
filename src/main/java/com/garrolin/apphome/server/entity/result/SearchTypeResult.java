/*
 * Wraps the search screen's recommendation regions, each with its own id and books.
 */
package com.garrolin.apphome.server.entity.result;

import com.garrolin.apphome.server.entity.SearchRegion;

import java.util.List;

public class SearchTypeResult {
  private List<SearchRegion> recommendRegionList;

  public List<SearchRegion> getRecommendRegionList() {
    return recommendRegionList;
  }
}
