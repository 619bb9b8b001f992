/*
 * Platform choice is fixed: both getters return the same constant, so nothing rotates between
 * requests.
 */
package com.garrolin.libservice.helper.manager;

/** Which ad platform serves the next reward video; 0 = Tencent GDT, the only one the app handles. */
public class AdManager {
  private static final AdManager INSTANCE = new AdManager();
  private static final int GDT = 0;

  public static AdManager getInstance() {
    return INSTANCE;
  }

  public int getAdIndex() {
    return GDT;
  }

  /** The platform for the next request: with one platform, the same one. */
  public int getNextIndex() {
    return GDT;
  }
}
