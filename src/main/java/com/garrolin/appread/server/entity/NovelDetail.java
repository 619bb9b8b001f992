/*
 * Holds a book's detail for the reader as a serializable, read-only value. Every field has only a
 * getter, and nothing here sets the fields, so any field that is never filled keeps its Java
 * default.
 */
package com.garrolin.appread.server.entity;

import java.io.Serializable;

/** A book's detail as the reader needs it. */
public class NovelDetail implements Serializable {
  private String bookId;
  private String bookName;
  private String authorId;
  private String authorName;
  private String authorPhoto;
  private boolean auto;
  private boolean member;
  private boolean limitFree;
  private boolean shelf;
  /**
   * Boxed, so "no batch discount" can be null, unlike fullDiscount, which reads 0 when unset.
   * Callers must check for null before unboxing it.
   */
  private Double discount;
  private double fullDiscount;
  private String price;

  public String getBookId() {
    return bookId;
  }

  public String getBookName() {
    return bookName;
  }

  public String getAuthorId() {
    return authorId;
  }

  public String getAuthorName() {
    return authorName;
  }

  public String getAuthorPhoto() {
    return authorPhoto;
  }

  /** Auto-update (自动追更) is on. */
  public boolean isAuto() {
    return auto;
  }

  /** A member (畅读) book. */
  public boolean isMember() {
    return member;
  }

  public boolean isLimitFree() {
    return limitFree;
  }

  public boolean isShelf() {
    return shelf;
  }

  /** Discount of batch purchases, e.g. 0.8; null when there is none. */
  public Double getDiscount() {
    return discount;
  }

  /** Discount of buying the whole book. */
  public double getFullDiscount() {
    return fullDiscount;
  }

  public String getPrice() {
    return price;
  }
}
