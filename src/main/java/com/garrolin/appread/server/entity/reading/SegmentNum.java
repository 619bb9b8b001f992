/*
 * Holds the paragraph-comment total of one paragraph, keyed by both its index and its id, as a
 * read-only serializable value.
 */
package com.garrolin.appread.server.entity.reading;

import java.io.Serializable;

/** Paragraph-comment count of one paragraph of a chapter. */
public class SegmentNum implements Serializable {
  private int paragraphIndex;
  private int paragraphId;
  private int total;

  public int getParagraphIndex() {
    return paragraphIndex;
  }

  public int getParagraphId() {
    return paragraphId;
  }

  public int getTotal() {
    return total;
  }
}
