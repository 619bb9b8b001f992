// placeholder: reader-engine writes this
package com.garrolin.libservice.util.file;

import com.garrolin.libservice.server.entity.read.Chapter;

public final class FileHelper {
  public static boolean isChapterDownloaded(Chapter chapter, String bookId) {
    return false;
  }
}
