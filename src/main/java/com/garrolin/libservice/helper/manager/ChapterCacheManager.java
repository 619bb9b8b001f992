// placeholder: reader-engine writes this
package com.garrolin.libservice.helper.manager;

import com.garrolin.libservice.server.entity.read.Chapter;

public class ChapterCacheManager {
  private static final ChapterCacheManager INSTANCE = new ChapterCacheManager();

  public static ChapterCacheManager getInstance() {
    return INSTANCE;
  }

  public void save(String bookId, Chapter chapter) {
  }
}
