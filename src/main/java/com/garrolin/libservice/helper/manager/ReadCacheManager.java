/*
 * Keeps an in-memory map from chapter id to its paged list, for one book and one layout key. init
 * clears the map when the book changes, and putPages clears it when the layout key changes.
 * getPages answers null for any other layout, so pages made for another layout are never returned.
 */
package com.garrolin.libservice.helper.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Pages of the open book's chapters, kept while the layout they were made for stays the same. */
public class ReadCacheManager {
  private static final ReadCacheManager INSTANCE = new ReadCacheManager();
  private final Map<Integer, ArrayList<?>> pages = new HashMap<>();
  private String bookId;
  private String layout;

  public static ReadCacheManager getInstance() {
    return INSTANCE;
  }

  public void init(String bookId) {
    // Opening the same book again keeps the pages, so its chapters need no repagination.
    if (!bookId.equals(this.bookId)) clear();
    this.bookId = bookId;
  }

  @SuppressWarnings("unchecked")
  public <T> ArrayList<T> getPages(int chapterId, String layout) {
    // Returns null both for an unknown chapter and for a different layout; the cast is unchecked,
    // so the caller's T must match the list that was put.
    return layout.equals(this.layout) ? (ArrayList<T>) pages.get(chapterId) : null;
  }

  public void putPages(int chapterId, String layout, ArrayList<?> list) {
    // e.g. pages for chapters 1 and 2 under layout A, then chapter 3 under layout B: chapters 1
    // and 2 are dropped.
    if (!layout.equals(this.layout)) pages.clear();
    this.layout = layout;
    pages.put(chapterId, list);
  }

  public void remove(int chapterId) {
    pages.remove(chapterId);
  }

  public void clear() {
    pages.clear();
  }
}
