/*
 * A comment or reply as the backend sends it, with two client-side changes: setLiked updates liked
 * and likeNum together, and setRestNum overwrites the count of hidden replies. Everything else is
 * set only by Gson.
 */
package com.garrolin.libservice.server.entity.community;

/** A paragraph comment, or a reply to one (levelId is then the comment it belongs to). */
public class Comment {
  private int replyId;
  private int levelId;
  private String nickName;
  private String content;
  private int likeNum;
  private boolean liked;
  private int restNum;

  public int getReplyId() {
    return replyId;
  }

  public int getLevelId() {
    return levelId;
  }

  /**
   * Top-level comments have levelId 0; any other value marks a reply, e.g. levelId 15 is a reply
   * under comment 15.
   */
  public boolean isSecondComment() {
    return levelId != 0;
  }

  public String getNickName() {
    return nickName;
  }

  public String getContent() {
    return content;
  }

  public int getLikeNum() {
    return likeNum;
  }

  public boolean isLiked() {
    return liked;
  }

  /**
   * Not idempotent: two calls add 2 to likeNum, so call it only when isLiked is false.
   */
  public void setLiked() {
    liked = true;
    likeNum++;
  }

  /** Replies not yet shown under this comment. */
  public int getRestNum() {
    return restNum;
  }

  public void setRestNum(int restNum) {
    this.restNum = restNum;
  }
}
