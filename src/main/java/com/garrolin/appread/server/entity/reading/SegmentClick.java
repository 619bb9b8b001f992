/*
 * Carries one tap on a paragraph-comment badge as an immutable value, built in a single
 * constructor call and read through getters.
 */
package com.garrolin.appread.server.entity.reading;

/** A tapped paragraph-comment badge. */
public class SegmentClick {
  private final int segmentId;
  private final int commentId;
  /**
   * Count captured when the object is built; since it is final, it does not follow later changes.
   */
  private final int commentNum;
  private final String segment;
  private final int chapterId;

  /** commentId is the paragraph's index in the chapter, segment the paragraph's text. */
  public SegmentClick(int segmentId, int commentId, int commentNum, String segment, int chapterId) {
    this.segmentId = segmentId;
    this.commentId = commentId;
    this.commentNum = commentNum;
    this.segment = segment;
    this.chapterId = chapterId;
  }

  public int getSegmentId() {
    return segmentId;
  }

  public int getCommentId() {
    return commentId;
  }

  public int getCommentNum() {
    return commentNum;
  }

  public String getSegment() {
    return segment;
  }

  public int getChapterId() {
    return chapterId;
  }
}
