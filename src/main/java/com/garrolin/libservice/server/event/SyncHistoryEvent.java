/*
 * Immutable event payload with public final fields, so receivers read bookId, chapterId and
 * chapterName directly without getters.
 */
package com.garrolin.libservice.server.event;

/** Asks the history list to take the book's last read chapter. */
public class SyncHistoryEvent {
  public final String bookId;
  public final int chapterId;
  public final String chapterName;

  public SyncHistoryEvent(String bookId, int chapterId, String chapterName) {
    this.bookId = bookId;
    this.chapterId = chapterId;
    this.chapterName = chapterName;
  }
}
