/*
 * Static helpers for chapter-cache checks and UTF-8 text files. The chapter check asks
 * ChapterCacheManager for the chapter's file of a book; read, write and delete work on plain
 * files. Read and write turn I/O failures into null or false instead of throwing.
 */
package com.garrolin.libservice.util.file;

import com.garrolin.libservice.helper.manager.ChapterCacheManager;
import com.garrolin.libservice.server.entity.read.Chapter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileHelper {
  private FileHelper() {}

  /** The chapter's text is in the cache of the book. */
  public static boolean isChapterDownloaded(Chapter chapter, String bookId) {
    // Only existence is tested, so any file present at that path counts as downloaded.
    return ChapterCacheManager.getInstance().getFile(bookId, chapter).exists();
  }

  public static void deleteFile(String path) {
    // If nothing exists at the path, the call simply returns.
    new File(path).delete();
  }

  /** The file's text, or null when it can't be read. */
  public static String readText(File file) {
    try {
      // The whole file is read into memory and decoded as UTF-8.
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return null;
    }
  }

  public static boolean writeText(File file, String text) {
    try {
      // Parent folders are created first, so a write into a new book folder succeeds; folders that
      // already exist are left as they are.
      file.getParentFile().mkdirs();
      // Creates the file or overwrites it completely; true is returned only after the write has
      // finished.
      Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
