/*
 * Holds a book's id, the one field these book lists expose.
 */
package com.garrolin.apphome.server.entity;

/** A book as search, recommendation and repo lists give it. */
public class NovelSearch {
  private String bookId;

  public String getBookId() {
    return bookId;
  }
}
