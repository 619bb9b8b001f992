/*
 * Drives the open listen panel of ReadingActivity through ListenTestBase: it clicks views, idles
 * the main looper and checks the newest entries of sent against private activity fields read by
 * reflection. The single test is one ordered sequence (pause and resume, focus loss, speed, voice
 * and emotion, then chapter steps up to a locked chapter), and each step starts from the state the
 * previous one left.
 */
package com.garrolin.appread.listen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garrolin.appread.R;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.ListenUnit;
import com.garrolin.libservice.server.entity.read.Chapter;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The listen panel's controls: play/pause, speed, voice, emotion, previous/next chapter up to a locked one. */
public class ListenControlsTest extends ListenTestBase {
  /**
   * Newest recorded message; throws if nothing has been sent yet.
   */
  private Object last() {
    return sent.get(sent.size() - 1);
  }

  /**
   * Read by reflection, so renaming the activity field fails only at run time.
   */
  private ListenUnit current() {
    return ReflectionHelpers.getField(activity, "currentListenUnit");
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private int sortNum() {
    return ((Chapter) ReflectionHelpers.getField(activity, "chapter")).getSortNum();
  }

  @Test
  public void controlsPauseRetuneAndChangeChapters() throws Exception {
    startListening();
    click(R.id.iv_listen_play);
    assertEquals(96, last());
    // The first click is expected to send 96, after which 20 seconds of looper time must add
    // nothing to sent.
    int n = sent.size();
    idleFor(20000);
    assertEquals(n, sent.size());
    click(R.id.iv_listen_play);
    assertEquals(97, last());
    // Resuming sends 97 and then the current unit's text again, hence the wait for two new entries
    // past n.
    await(() -> sent.size() > n + 1);
    assertEquals(current().getContent(), last());

    AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    // Calls the focus listener the activity registered with a transient loss, which must have the
    // same effect as the play button and send 96.
    shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
    idleFor(0);
    assertEquals(96, last());
    click(R.id.iv_listen_play);

    // An ACTION_UP at x 10000, far past the bar's width, is expected to set speed 13; the change
    // sends 99 and then resends the current unit.
    activity.findViewById(R.id.pb_listen).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 5, 0));
    idleFor(0);
    assertEquals(13, ReadConfigManager.getInstance().getListenSpeed());
    assertEquals(current().getContent(), last());
    assertEquals(99, sent.get(sent.size() - 2));

    click(R.id.ll_voice);
    tapDialog("成熟大叔");
    await(() -> "成熟大叔".equals(text(R.id.tv_voice)));
    assertEquals("voice 1", sent.get(sent.size() - 2));
    assertEquals(current().getContent(), last());
    click(R.id.ll_emotion);
    assertEquals("该声音暂不支持多语气", toast());
    // Switching to a voice that supports emotions makes the emotion dialog usable; picking its
    // third entry stores index 2 and sends 130 before the text.
    click(R.id.ll_voice);
    tapDialog("校园女神");
    click(R.id.ll_emotion);
    tapDialog("傲娇");
    assertEquals("傲娇", text(R.id.tv_emotion));
    assertEquals(2, ReadConfigManager.getInstance().getEmotionIndex());
    assertEquals(130, sent.get(sent.size() - 2));
    assertEquals(current().getContent(), last());

    for (int sort = 1; sort < 3; sort++) {
      click(R.id.iv_listen_next);
      // Copies the loop variable because the lambda needs an effectively final value.
      int next = sort;
      await(() -> sortNum() == next && units().get(0).getContent().equals(last()));
    }
    click(R.id.iv_listen_next);
    // Chapter 3 is locked, so the subscribe prompt is spoken instead, and 30 seconds later the
    // chapter still has not moved on.
    await(() -> "阁下，请先订阅章节哦。开启自动订阅，听书更流畅。".equals(last()));
    idleFor(30000);
    assertEquals(3, sortNum());
    click(R.id.iv_listen_last);
    await(() -> sortNum() == 2 && units().get(0).getContent().equals(last()));
  }
}
