// placeholder: reader-engine writes this
package com.garrolin.appread.server.entity.reading;

public class Line {
  public int getCommentIndex() {
    return 0;
  }

  public String getText() {
    return null;
  }
}
