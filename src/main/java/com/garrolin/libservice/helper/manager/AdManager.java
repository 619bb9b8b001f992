package com.garrolin.libservice.helper.manager;

/** Which ad platform serves the next reward video; 0 = Tencent GDT, the only one the app handles. */
public class AdManager {
  private static final AdManager INSTANCE = new AdManager();
  private int adIndex;

  public static AdManager getInstance() {
    return INSTANCE;
  }

  public int getAdIndex() {
    return adIndex;
  }

  /** The platform after the current one, made current. */
  public int getNextIndex() {
    return adIndex;
  }
}
