// placeholder: reader-engine writes this
package com.garrolin.appread.server.entity.reading;

import com.garrolin.libservice.server.entity.read.Chapter;

import java.util.List;

public class SubscribeBatch {
  public SubscribeBatch(List<Chapter> chapters, int index, double discount, boolean full) {
  }

  public SubscribeBatch(List<Chapter> chapters, int index) {
  }

  public List<Chapter> getChapters() {
    return null;
  }

  public int getIndex() {
    return 0;
  }

  public double getDiscount() {
    return 1;
  }

  public boolean isFull() {
    return false;
  }
}
