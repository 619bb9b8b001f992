/*
 * A seek bar with no label whose setListener takes an OnChapterChangeListener; the number of steps
 * is whatever setMax receives.
 */
package com.garrolin.appread.component.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/** Chapter progress bar: one step per chapter. */
public class StyleSeekBar extends BaseSeekBar {
  public interface OnChapterChangeListener extends Listener {
  }

  public StyleSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setListener(OnChapterChangeListener l) {
    listener = l;
  }
}
