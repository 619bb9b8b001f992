/*
 * Stand-in for the ByteDance speech engine (text to speech on the device, can't be had): speaks
 * nothing, but takes texts in order and, on a timer on the main thread, reports each one's progress
 * (characters spoken) and its end, at the pace the speed setting gives.
 */
package com.bytedance.speech.speechengine;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;

public class SpeechEngine {
  public interface SpeechListener {
    void onProgress(int spoken);

    void onFinish();
  }

  private static final long TICK = 100;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Deque<String> queue = new ArrayDeque<>();
  private SpeechListener listener;
  private String text;
  private long spokenMs;
  private int speed;
  private boolean paused;
  private final Runnable tick = this::tick;

  SpeechEngine() {
  }

  public void setListener(SpeechListener listener) {
    this.listener = listener;
  }

  public void setVoice(int voice) {
  }

  public void setEmotion(int emotion) {
  }

  /** 0 (slowest) to 13. */
  public void setSpeed(int speed) {
    this.speed = speed;
  }

  /** Speaks the text after those queued before it. */
  public void speak(String text) {
    queue.add(text);
    if (this.text == null) next();
  }

  public void pause() {
    paused = true;
    handler.removeCallbacks(tick);
  }

  public void resume() {
    if (paused && text != null) handler.postDelayed(tick, TICK);
    paused = false;
  }

  /** Drops the text being spoken and those queued. */
  public void stop() {
    handler.removeCallbacks(tick);
    queue.clear();
    text = null;
  }

  public void destroy() {
    stop();
    listener = null;
  }

  private void next() {
    text = queue.poll();
    spokenMs = 0;
    if (text != null && !paused) handler.postDelayed(tick, TICK);
  }

  private void tick() {
    spokenMs += TICK;
    int spoken = (int) Math.min(text.length(), spokenMs / (120 - speed * 7));
    if (listener != null) listener.onProgress(spoken);
    if (spoken < text.length()) {
      handler.postDelayed(tick, TICK);
      return;
    }
    next();
    if (listener != null) listener.onFinish();
  }
}
