/*
 * Extends LightSeekBar, so it takes an OnLightChangeListener, and lets callers put any text on the
 * thumb as its label.
 */
package com.garrolin.appread.component.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/** Paragraph spacing bar, 0-99; its thumb names the spacing band. */
public class ParaSeekBar extends LightSeekBar {
  public ParaSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setIndicator(String text) {
    setIndicatorText(text);
  }
}
