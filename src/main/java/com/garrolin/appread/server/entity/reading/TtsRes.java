/*
 * Carries one downloadable voice pack's url as a read-only, serializable value.
 */
package com.garrolin.appread.server.entity.reading;

import java.io.Serializable;

/** A downloadable voice pack of the listening engine. */
public class TtsRes implements Serializable {
  private String url;

  public String getUrl() {
    return url;
  }
}
