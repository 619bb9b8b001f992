// placeholder: reader-engine writes this
package com.garrolin.appread.server.entity.reading;

import java.util.List;

public class TxtPage {
  public List<Line> getLines() {
    return null;
  }
}
