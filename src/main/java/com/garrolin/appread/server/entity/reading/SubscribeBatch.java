/*
 * Models one batch-purchase option over a list of chapters and prices it by summing the locked
 * chapters and applying the discount factor.
 */
package com.garrolin.appread.server.entity.reading;

import com.garrolin.libservice.server.entity.read.Chapter;

import java.util.List;

/** One choice of the batch purchase: index 0-5 = next 20, 100, 200, all following, whole book, none. */
public class SubscribeBatch {
  /**
   * Looked up by index, so index must stay within 0 to 5, or getTitle throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final String[] TITLES = {"后20章", "后100章", "后200章", "后续全部", "全本", ""};
  private final List<Chapter> chapters;
  private final int index;
  private final double discount;
  private final boolean full;

  public SubscribeBatch(List<Chapter> chapters, int index, double discount, boolean full) {
    this.chapters = chapters;
    this.index = index;
    this.discount = discount;
    this.full = full;
  }

  public SubscribeBatch(List<Chapter> chapters, int index) {
    // Defaults to no discount, a factor of 1, and to not buying the whole book.
    this(chapters, index, 1, false);
  }

  public List<Chapter> getChapters() {
    return chapters;
  }

  public int getIndex() {
    return index;
  }

  public double getDiscount() {
    return discount;
  }

  /** The whole book is bought at once. */
  public boolean isFull() {
    return full;
  }

  public String getTitle() {
    return TITLES[index];
  }

  /** Price of the locked chapters of the batch after the discount, rounded up. */
  public int getPrice() {
    int sum = 0;
    for (Chapter c : chapters) {
      if (c.isLock()) sum += c.getPrice();
    }
    // Rounds up after the discount: locked prices summing to 101 at 0.8 give 80.8, charged as 81.
    // Unlocked chapters add nothing to the sum.
    return (int) Math.ceil(sum * discount);
  }
}
