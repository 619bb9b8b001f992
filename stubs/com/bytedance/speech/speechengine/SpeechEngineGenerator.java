/*
 * Stand-in for the ByteDance speech engine's entry point (a device-side engine that can't be had):
 * prepares the environment and hands out the engine the listening service speaks through.
 */
package com.bytedance.speech.speechengine;

import android.app.Application;
import android.content.Context;

public final class SpeechEngineGenerator {
  private static boolean prepared;

  private SpeechEngineGenerator() {}

  public static void PrepareEnvironment(Context context, Application application) {
    prepared = true;
  }

  public static SpeechEngine getInstance() {
    if (!prepared) throw new IllegalStateException("PrepareEnvironment first");
    return new SpeechEngine();
  }
}
