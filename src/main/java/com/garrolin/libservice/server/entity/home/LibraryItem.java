/*
 * Recommended entry of a region; connType picks the kind of target, and canJump checks that the
 * one field that kind needs is non-empty.
 */
package com.garrolin.libservice.server.entity.home;

import com.garrolin.libservice.helper.manager.JumpManager;

/** An item of a region: a book (jumpParam = bookId), a web page or a route (connUrl). */
public class LibraryItem {
  private String title;
  private int connType;
  private String jumpParam;
  private String connUrl;

  public String getTitle() {
    return title;
  }

  public int getConnType() {
    return connType;
  }

  public String getJumpParam() {
    return jumpParam;
  }

  public String getConnUrl() {
    return connUrl;
  }

  /** Whether the item names a target JumpManager can open. */
  public boolean canJump() {
    // A book needs a non-empty jumpParam; e.g. connType TYPE_BOOK with jumpParam "" gives false.
    if (connType == JumpManager.TYPE_BOOK) {
      return jumpParam != null && !jumpParam.isEmpty();
    }
    // Web and route items need a non-empty connUrl; any other connType gives false whatever the
    // fields hold.
    return (connType == JumpManager.TYPE_WEB || connType == JumpManager.TYPE_ROUTE) && connUrl != null && !connUrl.isEmpty();
  }
}
