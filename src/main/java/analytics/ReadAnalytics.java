package analytics;

import android.util.Log;

/** Reading statistics: events with their value. */
public class ReadAnalytics {
  private static final String TAG = "ReadAnalytics";

  public static void track(String event, String value) {
    Log.i(TAG, event + ": " + value);
  }
}
