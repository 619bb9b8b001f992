/*
 * Answer of home/bili for the channel sent; the nested appBook gives the linked bookId when
 * present.
 */
package com.garrolin.libservice.server.entity.read.result;

import com.garrolin.libservice.server.entity.read.AppBook;

/** The book the install's bili channel links to; appBook is null for other channels. */
public class BiliResult {
  private AppBook appBook;

  public AppBook getAppBook() {
    return appBook;
  }
}
