// placeholder: reader-engine writes this
package com.garrolin.appread.server.entity.reading;

public class TtsRes {
  private String name;
  private String url;

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }
}
