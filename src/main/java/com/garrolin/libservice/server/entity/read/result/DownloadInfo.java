/*
 * Shared by read/download/check and read/download/request, so which fields are filled depends on
 * the call; the id fields are single strings of comma-separated ids, e.g. "101,102,105", and they
 * stay null while the JSON leaves them out.
 */
package com.garrolin.libservice.server.entity.read.result;

import com.garrolin.libservice.server.entity.read.Chapter;

import java.util.ArrayList;

/**
 * What of a book may be downloaded from a chapter on: the free and bought chapters, and (once the
 * download is requested) their ids, comma separated.
 */
public class DownloadInfo {
  private ArrayList<Chapter> chapters;
  private String freeIds;
  private String payIds;
  private int totalFee;
  private long delay;

  public ArrayList<Chapter> getChapters() {
    return chapters;
  }

  public String getFreeIds() {
    return freeIds;
  }

  public String getPayIds() {
    return payIds;
  }

  /** Coins the locked chapters left out would cost. */
  public int getTotalFee() {
    return totalFee;
  }

  /** Milliseconds the backend asks to wait before the download request. */
  public long getDelay() {
    return delay;
  }
}
