/*
 * Classify option; backend entries carry an id, while the name-only constructor builds the
 * all-classifies entry, whose classifyId stays null.
 */
package com.garrolin.libservice.server.entity.home;

/** A classify to filter by; one without an id stands for all classifies. */
public class SortParams {
  private String classifyId;
  private String name;

  public SortParams(String name) {
    this.name = name;
  }

  public String getClassifyId() {
    return classifyId;
  }

  public String getName() {
    return name;
  }
}
