/*
 * Page of comments shared by the segment, reply and post endpoints; total counts all matching
 * comments, so it can exceed the size of list on a single page.
 */
package com.garrolin.libservice.server.entity.read.result;

import com.garrolin.libservice.server.entity.community.Comment;

import java.util.ArrayList;

/** A page of a paragraph's comments (or of a comment's replies) with their total. */
public class CommentResult {
  private int total;
  private int chapterId;
  private ArrayList<Comment> list;

  public int getTotal() {
    return total;
  }

  public int getChapterId() {
    return chapterId;
  }

  public ArrayList<Comment> getList() {
    return list;
  }
}
