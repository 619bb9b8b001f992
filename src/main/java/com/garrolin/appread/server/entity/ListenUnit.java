// placeholder: reader-engine writes this
package com.garrolin.appread.server.entity;

import com.garrolin.appread.server.entity.reading.Line;

import java.util.List;

public class ListenUnit {
  public ListenUnit(int index, String content, List<Line> lines, int firstPageIndex, int lastPageIndex) {
  }

  public String getContent() {
    return null;
  }
}
