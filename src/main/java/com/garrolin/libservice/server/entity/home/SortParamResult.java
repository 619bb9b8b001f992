/*
 * List of classifies returned by both rank/classify and search/sortParams.
 */
package com.garrolin.libservice.server.entity.home;

import java.util.ArrayList;

public class SortParamResult {
  private ArrayList<SortParams> classifyList;

  public ArrayList<SortParams> getClassifyList() {
    return classifyList;
  }
}
