/*
 * Pairs a filter group's display name with its child tags; both fields are read-only here.
 */
package com.garrolin.apphome.server.entity;

import com.garrolin.libservice.server.entity.read.TagItem;

import java.util.List;

/** A classify of the repo's filters with its child tags. */
public class RepoClassify {
  private String name;
  private List<TagItem> childList;

  public String getName() {
    return name;
  }

  public List<TagItem> getChildList() {
    return childList;
  }
}
