/*
 * A text view that shows a message body's content and hides itself 3000 ms later.
 */
package com.garrolin.libservice.component.wife;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.garrolin.libservice.server.entity.home.MessageBody;

/** A message floating over the screen for a few seconds (lucky draws and the like). */
public class LuckyFloating extends AppCompatTextView {
  /**
   * A single Runnable instance, so removeCallbacks can find and cancel the pending hide.
   */
  private final Runnable hide = () -> setVisibility(View.GONE);

  public LuckyFloating(Context context, AttributeSet attrs) {
    super(context, attrs);
    setVisibility(View.GONE);
  }

  public void showMessage(MessageBody body) {
    setText(body.getContent());
    setVisibility(View.VISIBLE);
    // A new message restarts the timer: shown at 0 s and again at 2 s, the view hides at 5 s
    // instead of 3 s.
    removeCallbacks(hide);
    postDelayed(hide, 3000);
  }
}
