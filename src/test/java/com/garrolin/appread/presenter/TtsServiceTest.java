/*
 * Talks to TtsService over its Messenger binder, with replies collected by a main-looper handler.
 * The test sends what codes, with a content bundle for texts, and advances looper time. It then
 * compares the replies: progress positions, an 87 at each end, 101 after the queue drains, and 98
 * when 99 interrupts a text.
 */
package com.garrolin.appread.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;
import com.garrolin.appread.service.TtsService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The listening service's Messenger protocol: texts spoken in order, each ending with 87. */
@RunWith(RobolectricTestRunner.class)
public class TtsServiceTest {
  /**
   * Reply codes in arrival order; 89 replies are stored as the negated arg1.
   */
  private final List<Integer> replies = new ArrayList<>();
  private Messenger service;

  @After
  public void tearDown() {
    ARouter.getInstance().destroy();
  }

  /**
   * Every message carries its own replyTo Messenger, all of them feeding the same replies list,
   * and the looper is idled so the service handles the message before the next send.
   */
  private void send(int what, String content) throws Exception {
    Message msg = Message.obtain(null, what);
    if (content != null) {
      Bundle data = new Bundle();
      data.putString("content", content);
      msg.setData(data);
    }
    // Negating arg1 keeps positions apart from what codes; -0 is simply 0, so position 0 shows as
    // 0.
    msg.replyTo = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(m.what == 89 ? -m.arg1 : m.what)));
    service.send(msg);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void idleFor(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Test
  public void speaksUnitsInOrderAndAnswersEachWith87() throws Exception {
    // The speech engine environment is prepared before the service is created.
    SpeechEngineGenerator.PrepareEnvironment(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
    TtsService tts = Robolectric.buildService(TtsService.class).create().get();
    service = new Messenger(tts.onBind(new Intent()));
    send(0, null);
    send(85, "一二");
    send(85, "三四五");
    idleFor(300);
    send(96, null);
    idleFor(2000);
    // Sending 96 after 300 ms and idling 2 s must give exactly positions 0 to 2 and then 87 as the
    // first four replies.
    assertEquals(List.of(-0, -1, -2, 87), replies.subList(0, 4));
    int paused = replies.size();
    // After 97 the next text runs positions 0 to 3 and ends with 87; a second later 101 is the
    // last reply.
    send(97, null);
    idleFor(700);
    assertEquals(List.of(-0, -1, -2, -3, 87), replies.subList(paused, replies.size()));
    idleFor(1000);
    assertEquals(101, (int) replies.get(replies.size() - 1));

    replies.clear();
    send(85, "六七八九");
    idleFor(200);
    // 99 sent 200 ms into a text ends it with 98 after positions 0 and 1, instead of 87.
    send(99, null);
    idleFor(2000);
    assertEquals(List.of(-0, -1, 98), replies);
  }
}
