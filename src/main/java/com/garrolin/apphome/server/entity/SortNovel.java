/*
 * Holds the text one rank row shows; SortNovelAdapter displays every field except bookId.
 */
package com.garrolin.apphome.server.entity;

/** A row of a rank list. */
public class SortNovel {
  private String bookId;
  private String bookName;
  private String authorName;
  private String classifyName;
  private String intro;

  public String getBookId() {
    return bookId;
  }

  public String getBookName() {
    return bookName;
  }

  public String getAuthorName() {
    return authorName;
  }

  public String getClassifyName() {
    return classifyName;
  }

  public String getIntro() {
    return intro;
  }
}
