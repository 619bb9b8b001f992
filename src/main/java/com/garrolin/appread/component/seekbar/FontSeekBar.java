/*
 * A seek bar that takes an OnProgressChangeListener; its thumb label, set through setIndicator,
 * shows the number passed in.
 */
package com.garrolin.appread.component.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/** Font size bar; its thumb shows the size. */
public class FontSeekBar extends BaseSeekBar {
  public interface OnProgressChangeListener extends Listener {
  }

  public FontSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setIndicator(int size) {
    setIndicatorText(String.valueOf(size));
  }

  public void setListener(OnProgressChangeListener l) {
    listener = l;
  }
}
