/*
 * Turns reading and reward-ad statistics into Android log lines. Each public method passes a fixed
 * event name and its arguments to event, which joins them into one value for track. Fields carry
 * no names, so the order each method passes them in is the whole format.
 */
package analytics;

import android.text.TextUtils;
import android.util.Log;

/** Reading statistics: events with their value; each event's fields go as one value. */
public final class ReadAnalytics {
  private ReadAnalytics() {}

  public static void track(String event, String value) {
    // Writes only to the log, at info level under the tag ReadAnalytics.
    Log.i("ReadAnalytics", event + ": " + value);
  }

  /**
   * TextUtils.join uses each field's toString, so booleans print as true or false;
   * trackAutoBuy("12", "Book", "1") logs read_auto_buy: 12|Book|1.
   */
  private static void event(String name, Object... fields) {
    track(name, TextUtils.join("|", fields));
  }

  public static void trackAutoBuy(String bookId, String bookName, String value) {
    event("read_auto_buy", bookId, bookName, value);
  }

  public static void trackAddShelf(String page, String scene, String bookId, String bookName) {
    event("add_shelf", page, scene, bookId, bookName);
  }

  public static void trackChapterStart(String chapterId, String chapterName, boolean isFree, String pageModeName,
                                       int isBuy, String themeName, String textSize, String bookId, String bookName) {
    event("read_chapter_start", chapterId, chapterName, isFree, pageModeName, isBuy, themeName, textSize, bookId, bookName);
  }

  public static void trackChapterEnd(String chapterId, String chapterName, boolean isFree, String pageModeName,
                                     int isBuy, String themeName, String textSize, String bookId, String bookName,
                                     int seconds) {
    // Same nine fields in the same order as read_chapter_start, with seconds appended as the
    // tenth.
    event("read_chapter_end", chapterId, chapterName, isFree, pageModeName, isBuy, themeName, textSize, bookId, bookName,
        seconds);
  }

  public static void trackReadTime(String chapterId, String chapterName, boolean isFree, String themeName, int isBuy,
                                   String pageModeName, String textSize, String bookId, String bookName, int seconds) {
    // The parameters put themeName before isBuy, but the value keeps the chapter events' order
    // (pageModeName, isBuy, themeName), so each field holds its position.
    event("read_time", chapterId, chapterName, isFree, pageModeName, isBuy, themeName, textSize, bookId, bookName,
        seconds);
  }

  public static void trackRewardRequest(String platform, String entry, String isRule, String levelName) {
    // Only the request carries isRule, as the third field; the other reward events have just
    // three.
    event("reward_request", platform, entry, isRule, levelName);
  }

  public static void trackRewardLoad(String platform, String entry, String levelName) {
    event("reward_load", platform, entry, levelName);
  }

  public static void trackRewardShow(String platform, String entry, String levelName) {
    event("reward_show", platform, entry, levelName);
  }

  public static void trackRewardClick(String platform, String entry, String levelName) {
    event("reward_click", platform, entry, levelName);
  }
}
