/*
 * Draws a horizontal slider whose thumb centre runs from half a thumb width in from the left edge
 * to the same distance from the right edge, placed by value out of max. Touches map the x position
 * back to a clamped value and report it to the package-private listener, which each subclass's
 * setListener assigns.
 */
package com.garrolin.appread.component.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.garrolin.appread.server.entity.reading.PageStyle;

/** The reader's seek bars: a track, its filled part and a thumb that may carry a label. */
public class BaseSeekBar extends View {
  private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Converts dp to pixels: 11 dp text, 12 dp of label padding, and a track 2 dp thick around the
   * centre line.
   */
  private final float density;
  private int max = 100;
  private int value;
  private String indicator;
  Listener listener;

  public interface Listener {
    void onStart(int progress);

    void onMove(int progress);

    void onEnd(int progress);
  }

  public BaseSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    density = context.getResources().getDisplayMetrics().density;
    textPaint.setTextSize(11 * density);
    setColor(PageStyle.BG_WHITE);
  }

  public void setMax(int max) {
    this.max = max;
    invalidate();
  }

  public void setValue(int value) {
    // Values are clamped to 0..max, so touches past either end stop at the limits.
    this.value = Math.max(0, Math.min(max, value));
    invalidate();
  }

  public void setColor(PageStyle style) {
    int font = ContextCompat.getColor(getContext(), style.getFontColor());
    trackPaint.setColor(font);
    thumbPaint.setColor(font);
    textPaint.setColor(ContextCompat.getColor(getContext(), style.getToolColor()));
    invalidate();
  }

  void setIndicatorText(String text) {
    indicator = text;
    invalidate();
  }

  private float thumbWidth() {
    float w = getHeight() * 0.8f;
    // The thumb is 80% of the height, widened to fit the label plus 12 dp; for example, height 40,
    // density 2 and a 20 px label give max(32, 44) = 44.
    return indicator == null ? w : Math.max(w, textPaint.measureText(indicator) + 12 * density);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float tw = thumbWidth(), th = getHeight() * 0.8f, cy = getHeight() / 2f;
    // For example, width 500, a 40 px thumb and value 25 of 100 put the centre at 20 + 460 × 0.25
    // = 135; a max of 0 puts it at the start.
    float x = tw / 2 + (getWidth() - tw) * (max == 0 ? 0 : value / (float) max);
    // The whole track is drawn at a quarter alpha first, then the filled part is drawn over it at
    // full alpha.
    trackPaint.setAlpha(0x40);
    canvas.drawRect(tw / 2, cy - density, getWidth() - tw / 2, cy + density, trackPaint);
    trackPaint.setAlpha(0xFF);
    canvas.drawRect(tw / 2, cy - density, x, cy + density, trackPaint);
    canvas.drawRoundRect(new RectF(x - tw / 2, cy - th / 2, x + tw / 2, cy + th / 2), th / 2, th / 2, thumbPaint);
    if (indicator != null) {
      canvas.drawText(indicator, x - textPaint.measureText(indicator) / 2, cy + textPaint.getTextSize() / 3, textPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    float tw = thumbWidth();
    // This reverses the mapping in onDraw: x 135 gives (135 - 20) / 460 × 100 = 25. Math.max(1, …)
    // avoids dividing by zero when the view is no wider than the thumb.
    int v = Math.round((e.getX() - tw / 2) / Math.max(1, getWidth() - tw) * max);
    setValue(v);
    if (listener == null) return true;
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // The value is set before the callbacks run, so they get the clamped value; a down reports
        // both the start and a first move.
        listener.onStart(value);
        listener.onMove(value);
        break;
      case MotionEvent.ACTION_MOVE:
        listener.onMove(value);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        listener.onEnd(value);
        break;
      default:
        break;
    }
    return true;
  }
}
