/*
 * Watches the shared image store through a ContentObserver between startListen and stopListen. On
 * each change it looks up the newest image to decide whether it is a fresh screenshot. The
 * observer's Handler runs the callback, and so the query, on the main thread.
 */
package com.garrolin.appread.manager;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/** Tells when the user takes a screenshot while the activity is in front. */
public class ScreenShotHelper {
  private final Activity activity;
  private OnScreenShotListener listener;
  private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
    @Override
    public void onChange(boolean selfChange, Uri uri) {
      onImageAdded();
    }
  };

  public interface OnScreenShotListener {
    /** path: the screenshot's file. */
    void onShot(String path);
  }

  private ScreenShotHelper(Activity activity) {
    this.activity = activity;
  }

  /**
   * Each call makes a new helper with its own observer, so stopListen must be called on the same
   * instance that started listening.
   */
  public static ScreenShotHelper with(Activity activity) {
    return new ScreenShotHelper(activity);
  }

  public void setListener(OnScreenShotListener listener) {
    this.listener = listener;
  }

  public void startListen() {
    activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
  }

  public void stopListen() {
    activity.getContentResolver().unregisterContentObserver(observer);
  }

  /** The newest image counts when it was added in the last 10 s and its path names a screenshot. */
  private void onImageAdded() {
    String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
    try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
        null, null, MediaStore.Images.Media.DATE_ADDED + " desc")) {
      if (c == null || !c.moveToFirst()) return;
      String path = c.getString(0);
      // DATE_ADDED is in seconds, which is why the clock is divided by 1000; for example, added at
      // 1000 and now 1005 gives 5, which falls inside the 10 s window.
      long added = c.getLong(1);
      // Only the newest row is checked, and only by the text of its path.
      if (path != null && path.toLowerCase().contains("screenshot")
          && System.currentTimeMillis() / 1000 - added < 10 && listener != null) {
        listener.onShot(path);
      }
    } catch (RuntimeException ignored) {
      // no permission to read the images
    }
  }
}
