/*
 * Chapter entry filled by Gson from the catalogue, content and download endpoints; the two int
 * flags isFee and isBuy decide the pay state through the boolean helpers, and content stays null
 * until the JSON carries it or setContent stores fetched text.
 */
package com.garrolin.libservice.server.entity.read;

import java.io.Serializable;

/** A chapter of a book's catalogue; content is filled when its text has been fetched. */
public class Chapter implements Serializable {
  private int chapterId;
  private String chapterName;
  private int sortNum;
  private int isFee;
  private int isBuy;
  private int price;
  private int version;
  private String content;

  public int getChapterId() {
    return chapterId;
  }

  public String getChapterName() {
    return chapterName;
  }

  public int getSortNum() {
    return sortNum;
  }

  /** 1 = paid chapter. */
  public int getIsFee() {
    return isFee;
  }

  /** 1 = bought by the user. */
  public int getIsBuy() {
    return isBuy;
  }

  /**
   * Only 0 counts as free and only 1 as paid, so an isFee of 2 would make both isFree and isPay
   * false.
   */
  public boolean isFree() {
    return isFee == 0;
  }

  /** A paid (fee) chapter, bought or not. */
  public boolean isPay() {
    return isFee == 1;
  }

  public boolean isSubscribe() {
    return isBuy == 1;
  }

  /** A paid chapter the user has not bought: its text is withheld. */
  public boolean isLock() {
    // Worked cases: isFee 1 with isBuy 0 is locked; isFee 1 with isBuy 1 is paid and subscribed
    // but not locked; isFee 0 is never locked.
    return isFee == 1 && isBuy == 0;
  }

  public int getPrice() {
    return price;
  }

  public int getVersion() {
    return version;
  }

  public String getContent() {
    return content;
  }

  /**
   * Overwrites any text already held; passing null clears it.
   */
  public void setContent(String content) {
    this.content = content;
  }
}
