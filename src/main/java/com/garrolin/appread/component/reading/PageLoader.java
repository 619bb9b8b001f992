// placeholder: reader-engine writes this
package com.garrolin.appread.component.reading;

import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.libservice.server.entity.read.Chapter;

import java.util.ArrayList;

public class PageLoader {
  public ArrayList<TxtPage> paginate(Chapter c) {
    return new ArrayList<>();
  }
}
