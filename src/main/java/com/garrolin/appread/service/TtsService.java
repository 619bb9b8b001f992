/*
 * Runs text-to-speech as a bound service driven by Messenger messages. The reader binds, registers
 * its reply Messenger, then sends texts and controls, which the main-thread handler applies to one
 * speech engine set up in onCreate from the saved listening settings. Engine callbacks travel back
 * as replies. After each finished text, a delayed 101 tells the reader that nothing followed,
 * unless another message arrives within FINISH_DELAY.
 */
package com.garrolin.appread.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.garrolin.appread.manager.ReadConfigManager;

/**
 * Listening: speaks the texts the reader sends through the speech engine. The reader sends 0
 * (reply channel), 85 text ("content"), 86 voice ("index"), 96/97 pause/resume, 99 speed changed,
 * 100 voices loaded, 129 leave, 130 emotion changed, 131 new chapter; the service answers 89
 * (characters spoken, arg1), 87 (text done), 98 (speak the current text again), 101 (nothing more
 * was sent after a text) and 132 (audio focus lost or back: toggle play).
 */
public class TtsService extends Service {
  /** How long after a text ends the reader may send the next before listening counts as finished. */
  static final long FINISH_DELAY = 1000;
  /**
   * Set by any message that carries replyTo and is not one of the handled codes. While it is null,
   * replies are silently dropped.
   */
  private Messenger client;
  private SpeechEngine engine;
  private AudioManager audioManager;
  /**
   * Only a transient loss and a regain produce 132, so the reader toggles play on each; all other
   * focus changes are ignored.
   */
  private final AudioManager.OnAudioFocusChangeListener focusListener = change -> {
    if (change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || change == AudioManager.AUDIOFOCUS_GAIN) reply(132, 0);
  };
  private final Runnable finished = () -> reply(101, 0);
  private final Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // Every incoming message cancels the pending 101, so a text sent within FINISH_DELAY of the
      // previous one ending keeps listening going.
      removeCallbacks(finished);
      switch (msg.what) {
        case 85:
          audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
          engine.speak(msg.getData().getString("content", ""));
          break;
        case 86:
          engine.stop();
          engine.setVoice(msg.getData().getInt("index"));
          break;
        case 96:
          engine.pause();
          break;
        case 97:
          engine.resume();
          break;
        case 99:
          engine.stop();
          engine.setSpeed(ReadConfigManager.getInstance().getListenSpeed());
          // The engine was stopped to apply the new speed, so 98 asks the reader to resend the
          // current text.
          reply(98, 0);
          break;
        case 100:
          engine.setVoice(ReadConfigManager.getInstance().getVoiceIndex());
          break;
        case 129:
          engine.stop();
          audioManager.abandonAudioFocus(focusListener);
          break;
        case 130:
          engine.stop();
          engine.setEmotion(ReadConfigManager.getInstance().getEmotionIndex());
          reply(98, 0);
          break;
        case 131:
          engine.stop();
          break;
        default:
          if (msg.replyTo != null) client = msg.replyTo;
          break;
      }
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    engine = SpeechEngineGenerator.getInstance();
    ReadConfigManager config = ReadConfigManager.getInstance();
    engine.setVoice(config.getVoiceIndex());
    engine.setEmotion(config.getEmotionIndex());
    engine.setSpeed(config.getListenSpeed());
    engine.setListener(new SpeechEngine.SpeechListener() {
      @Override
      public void onProgress(int spoken) {
        reply(89, spoken);
      }

      @Override
      public void onFinish() {
        reply(87, 0);
        // Scheduled after 87, giving the reader time to answer with the next text, whose arrival
        // removes it.
        handler.postDelayed(finished, FINISH_DELAY);
      }
    });
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Each bind gets a new Messenger over the same handler, so all clients share one engine and
    // one reply target.
    return new Messenger(handler).getBinder();
  }

  private void reply(int what, int arg1) {
    if (client == null) return;
    try {
      client.send(Message.obtain(null, what, arg1, 0));
    } catch (RemoteException e) {
      // A failed send drops the client, so later replies are skipped until a new reply channel is
      // registered.
      client = null;
    }
  }

  @Override
  public void onDestroy() {
    // Removing callbacks first stops a pending 101 from firing after the engine is destroyed.
    handler.removeCallbacksAndMessages(null);
    engine.destroy();
    audioManager.abandonAudioFocus(focusListener);
    super.onDestroy();
  }
}
