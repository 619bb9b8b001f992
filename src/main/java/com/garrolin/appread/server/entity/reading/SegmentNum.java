// placeholder: reader-engine writes this
package com.garrolin.appread.server.entity.reading;

public class SegmentNum {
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

  public void setTotal(int total) {
    this.total = total;
  }
}
