/*
 * Carries the reading-session id for a shown chapter as a read-only value.
 */
package com.garrolin.appread.server.entity;

/** The backend's id of a reading session, opened when the reader shows a chapter. */
public class ReadStart {
  private String readId;

  public String getReadId() {
    return readId;
  }
}
