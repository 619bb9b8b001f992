/*
 * Holds one id, readChapterId, which is read through its getter; nothing here sets it.
 */
package com.garrolin.appread.server.entity;

/** The backend's id of a started chapter read, sent again with its end. */
public class ChapterStart {
  private String readChapterId;

  public String getReadChapterId() {
    return readChapterId;
  }
}
