/*
 * Carries the hit list together with the separate recom book; both are read-only.
 */
package com.garrolin.apphome.server.entity.result;

import com.garrolin.apphome.server.entity.NovelSearch;

import java.util.List;

/** recom: the book named exactly as the key, or null. */
public class SearchResult {
  /**
   * The main hits, kept apart from recom.
   */
  private List<NovelSearch> esBookList;
  private NovelSearch recom;

  public List<NovelSearch> getEsBookList() {
    return esBookList;
  }

  public NovelSearch getRecom() {
    return recom;
  }
}
