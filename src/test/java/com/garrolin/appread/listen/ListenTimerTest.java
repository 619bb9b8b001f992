/*
 * Checks the listen panel's sleep timer. It sets the timer through its SeekBar dialog, then
 * advances looper time to see whether listening ends, and checks that closing the panel or
 * destroying the activity and service cancels a running timer.
 */
package com.garrolin.appread.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrolin.appread.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The sleep timer: 12 minutes at first, 40 at most; when it ends listening exits; closing or leaving cancels it. */
public class ListenTimerTest extends ListenTestBase {
  /**
   * Progress is minutes minus one on a bar with max 39, so it covers 1 to 40 minutes;
   * setProgress(0) picks one minute.
   */
  private void startTimer(int minutes) {
    click(R.id.ll_count);
    Dialog dialog = ShadowDialog.getLatestDialog();
    SeekBar bar = find(dialog.getWindow().getDecorView(), SeekBar.class);
    assertEquals(39, bar.getMax());
    assertTrue(dialogShown("12分钟", true));
    bar.setProgress(minutes - 1);
    tapDialog("开始");
    assertEquals("定时·开启", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
  }

  /**
   * Depth-first search for the first view of the given type.
   */
  private static <T> T find(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  public void oneMinuteTimerEndsListening() throws Exception {
    startListening();
    startTimer(1);
    // One minute: still listening after 59 s, stopped after 61 s, with 129 sent, the service
    // unbound and the label reset.
    idleFor(59000);
    assertTrue(listening());
    idleFor(2000);
    assertFalse(listening());
    assertEquals(129, sent.get(sent.size() - 1));
    assertFalse(ReflectionHelpers.getField(activity, "ttsServiceBound"));
    assertEquals("定时·关闭", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
  }

  @Test
  public void closingOrLeavingCancelsTheTimer() throws Exception {
    startListening();
    startTimer(1);
    // Closing cancels the first timer; reopened, the panel is still listening 61 s later.
    click(R.id.ll_close);
    startListening();
    idleFor(61000);
    assertTrue(listening());
    startTimer(1);
    // With the activity and service destroyed, the second timer must not send 129 when it would
    // have expired.
    controller.pause().stop().destroy();
    service.destroy();
    int n = sent.size();
    idleFor(61000);
    assertFalse(sent.subList(n, sent.size()).contains(129));
  }
}
