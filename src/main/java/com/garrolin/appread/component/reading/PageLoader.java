// placeholder: reader-engine writes this
package com.garrolin.appread.component.reading;

import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.libservice.server.entity.read.Chapter;

import java.util.List;

public class PageLoader {
  public List<TxtPage> loadPages(Chapter chapter) {
    return null;
  }
}
