package com.garrolin.libservice.server.entity.common.result;

/** The backend's answer whether an ad position may show now. */
public class AdShowResult {
  private boolean show;
  private String levelName;

  public boolean shouldShow() {
    return show;
  }

  public String getLevelName() {
    return levelName;
  }
}
