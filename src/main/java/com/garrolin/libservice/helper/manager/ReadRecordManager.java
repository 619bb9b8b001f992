/*
 * Stores one ReadRecord per book in Hawk under "read_record_" plus the book id; saving again for
 * the same book replaces the earlier record.
 */
package com.garrolin.libservice.helper.manager;

import com.garrolin.libservice.server.entity.read.ReadRecord;
import com.orhanobut.hawk.Hawk;

/** The place each book was left at, kept with Hawk. */
public class ReadRecordManager {
  private static final ReadRecordManager INSTANCE = new ReadRecordManager();

  public static ReadRecordManager getInstance() {
    return INSTANCE;
  }

  public void saveRecord(ReadRecord record) {
    Hawk.put("read_record_" + record.getBookId(), record);
  }

  public ReadRecord getRecord(String bookId) {
    // Returns null when the book has no record yet.
    return Hawk.get("read_record_" + bookId);
  }
}
