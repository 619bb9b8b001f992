/*
 * Stores chapter text in files under a per-book directory, with the chapter's version on the first
 * line. getContent returns the text only when the stored version matches, so an updated chapter
 * reads as a cache miss. init creates the book's directory.
 */
package com.garrolin.libservice.helper.manager;

import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.util.file.FileHelper;

import java.io.File;

import config.PathConfig;

/** Fetched chapter texts on disk; a paid chapter is kept per user. */
public class ChapterCacheManager {
  private static final ChapterCacheManager INSTANCE = new ChapterCacheManager();

  public static ChapterCacheManager getInstance() {
    return INSTANCE;
  }

  public void init(String bookId) {
    new File(PathConfig.CHAPTER_CACHE_DIR + bookId).mkdirs();
  }

  public File getFile(String bookId, Chapter chapter) {
    // Paid chapters (isFee 1) carry the user id in the file name, e.g. chapter 12 for user 7
    // becomes 12_7_encrypt.acg and a free chapter 12_encrypt.acg, so one user's paid text is not
    // read for another.
    String user = chapter.getIsFee() == 1 ? "_" + UserManager.getInstance().getUserId() : "";
    return new File(PathConfig.CHAPTER_CACHE_DIR + bookId + File.separator + chapter.getChapterId() + user + "_encrypt.acg");
  }

  /** Keeps the chapter's text with its version; a locked chapter or one without text is not kept. */
  public void save(String bookId, Chapter chapter) {
    if (chapter.isLock() || chapter.getContent() == null) return;
    FileHelper.writeText(getFile(bookId, chapter), chapter.getVersion() + "\n" + chapter.getContent());
  }

  /** The cached text of this version of the chapter, or null. */
  public String getContent(String bookId, Chapter chapter) {
    File file = getFile(bookId, chapter);
    String text = file.exists() ? FileHelper.readText(file) : null;
    // A missing file and a version mismatch both give null; e.g. a stored "3\n..." checked against
    // version 4 fails the prefix test.
    if (text == null || !text.startsWith(chapter.getVersion() + "\n")) return null;
    // Drops everything up to the first newline, which is the version line.
    return text.substring(text.indexOf('\n') + 1);
  }
}
