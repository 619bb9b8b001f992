// placeholder: reader-engine writes this
package com.garrolin.appread.server.entity;

import com.garrolin.appread.server.entity.reading.TxtPage;

import java.util.ArrayList;
import java.util.List;

public class ListenUnit {
  public static ArrayList<ListenUnit> fromPages(List<TxtPage> pages) {
    return new ArrayList<>();
  }
}
