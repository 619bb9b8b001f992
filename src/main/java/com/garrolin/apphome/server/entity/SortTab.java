/*
 * Holds a rank list's code, display name, remark and count types; SortTabAdapter shows rankName
 * and SortHeader shows the remark.
 */
package com.garrolin.apphome.server.entity;

import java.util.List;

/** A rank list with its count types. */
public class SortTab {
  private String rankCode;
  private String rankName;
  private String remark;
  private List<SortValue> countTypeList;

  public String getRankCode() {
    return rankCode;
  }

  public String getRankName() {
    return rankName;
  }

  public String getRemark() {
    return remark;
  }

  public List<SortValue> getCountTypeList() {
    return countTypeList;
  }
}
