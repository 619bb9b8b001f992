/*
 * Gson-filled answer of read/ad/show; shouldShow returns the show flag, which is false when the
 * JSON omits it, and levelName comes along unparsed.
 */
package com.garrolin.libservice.server.entity.common.result;

import java.io.Serializable;

/** The backend's answer whether an ad position may show now. */
public class AdShowResult implements Serializable {
  private boolean show;
  private String levelName;

  public boolean shouldShow() {
    return show;
  }

  public String getLevelName() {
    return levelName;
  }
}
