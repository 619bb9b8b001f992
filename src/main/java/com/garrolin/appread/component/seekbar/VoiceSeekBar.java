/*
 * A seek bar with no label whose setListener takes its own OnProgressChangeListener, separate from
 * the one in FontSeekBar.
 */
package com.garrolin.appread.component.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/** Listening speed bar, 0-13. */
public class VoiceSeekBar extends BaseSeekBar {
  public interface OnProgressChangeListener extends Listener {
  }

  public VoiceSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setListener(OnProgressChangeListener l) {
    listener = l;
  }
}
