/*
 * Channel page built either by Gson from library/channel or through the constructor, which stores
 * the given list itself without copying it, so later changes to that list show here.
 */
package com.garrolin.libservice.server.entity.home;

import java.util.ArrayList;

/** A library channel: its recommendation regions in order. */
public class LibraryResult {
  private ArrayList<LibraryFrame> recommendRegionList;

  public LibraryResult(ArrayList<LibraryFrame> recommendRegionList) {
    this.recommendRegionList = recommendRegionList;
  }

  public ArrayList<LibraryFrame> getRecommendRegionList() {
    return recommendRegionList;
  }
}
