/*
 * Answer of read/segment/count: a list of SegmentNum entries for the chapter's paragraphs, plus
 * myComment, the number of them that are the user's.
 */
package com.garrolin.libservice.server.entity.read.result;

import com.garrolin.appread.server.entity.reading.SegmentNum;

import java.util.ArrayList;

/** Comment counts of a chapter's paragraphs, and how many of them are the user's. */
public class SegmentResult {
  private int myComment;
  private ArrayList<SegmentNum> list;

  public int getMyComment() {
    return myComment;
  }

  public ArrayList<SegmentNum> getList() {
    return list;
  }
}
