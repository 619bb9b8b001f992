/*
 * A seek bar with no label whose setListener takes an OnLightChangeListener; ParaSeekBar builds on
 * it.
 */
package com.garrolin.appread.component.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/** Brightness bar, 0-255. */
public class LightSeekBar extends BaseSeekBar {
  public interface OnLightChangeListener extends Listener {
  }

  public LightSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setListener(OnLightChangeListener l) {
    listener = l;
  }
}
