/*
 * Reads the system brightness setting and falls back to a remembered value when the setting can't
 * be read.
 */
package com.garrolin.libservice.helper.manager;

import android.content.ContentResolver;
import android.provider.Settings;

import com.garrolin.libbase.base.application.BaseApplication;

/** The system's screen brightness. */
public class BrightnessManager {
  private static final BrightnessManager INSTANCE = new BrightnessManager();
  /**
   * Mid-range default that serves as the fallback until init stores a reading.
   */
  private int initial = 128;

  public static BrightnessManager getInstance() {
    return INSTANCE;
  }

  /** Remembers the system brightness the reader opened with, the fallback when it can't be read. */
  public void init() {
    // If the setting can't be read, this stores the current fallback again, so the value stays
    // 128.
    initial = getSystemBrightness(BaseApplication.getContext().getContentResolver());
  }

  /** 0-255. */
  public int getSystemBrightness(ContentResolver resolver) {
    // Settings.System.getInt with a default returns that default, instead of throwing, when the
    // setting is missing or not a number.
    return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, initial);
  }
}
