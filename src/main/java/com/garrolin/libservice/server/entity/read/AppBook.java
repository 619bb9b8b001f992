/*
 * Book reference inside the home/bili answer, carrying only its bookId.
 */
package com.garrolin.libservice.server.entity.read;

public class AppBook {
  private String bookId;

  public String getBookId() {
    return bookId;
  }
}
