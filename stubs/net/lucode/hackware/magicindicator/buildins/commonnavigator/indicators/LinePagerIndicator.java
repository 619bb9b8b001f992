/* Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
  /** The line has the width set by setLineWidth; otherwise it spans its title. */
  public static final int MODE_EXACTLY = 2;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int mode;
  private float lineHeight;
  private float lineWidth;
  private float roundRadius;
  private List<Integer> colors;
  private int position;
  private View title;

  public LinePagerIndicator(Context context) {
    super(context);
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setLineHeight(float lineHeight) {
    this.lineHeight = lineHeight;
  }

  public void setLineWidth(float lineWidth) {
    this.lineWidth = lineWidth;
  }

  public void setRoundRadius(float roundRadius) {
    this.roundRadius = roundRadius;
  }

  public void setColors(Integer... colors) {
    this.colors = Arrays.asList(colors);
  }

  @Override
  public void onPageSelected(int position, View title) {
    this.position = position;
    this.title = title;
    // Redrawn only on a selection, so the line jumps between titles; the library's line slides
    // along with the scroll offsets.
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (title == null || colors == null || colors.isEmpty()) {
      return;
    }
    // Every mode other than MODE_EXACTLY spans the whole title here; the library's
    // MODE_WRAP_CONTENT spans only the title's content.
    float width = mode == MODE_EXACTLY ? lineWidth : title.getWidth();
    float center = title.getLeft() + title.getWidth() / 2f;
    paint.setColor(colors.get(position % colors.size()));
    canvas.drawRoundRect(center - width / 2, getHeight() - lineHeight, center + width / 2, getHeight(),
        roundRadius, roundRadius, paint);
  }
}
