/*
 * Gson-filled answer of read/catalog; chapters keeps the backend's order, lastChapter is a name
 * rather than an id, and end is false when the JSON omits it. chapters is null when absent.
 */
package com.garrolin.libservice.server.entity.read.result;

import com.garrolin.libservice.server.entity.read.Chapter;

import java.util.ArrayList;

/** A book's catalogue: its chapters in order, its last chapter's name and whether it is finished. */
public class CatalogResult {
  private String bookName;
  private String lastChapter;
  private boolean end;
  private ArrayList<Chapter> chapters;

  public String getBookName() {
    return bookName;
  }

  public String getLastChapter() {
    return lastChapter;
  }

  public boolean isEnd() {
    return end;
  }

  public ArrayList<Chapter> getChapters() {
    return chapters;
  }
}
