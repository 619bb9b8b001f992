/*
 * A MagicIndicator tab title that switches between two colours, and between bold and normal
 * weight, as the navigator calls onSelected and onDeselected.
 */
package com.garrolin.libservice.component.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A tab title that turns to the selected colour and bold when its page is selected. */
public class BoldTransitionPagerTitleView extends AppCompatTextView implements IPagerTitleView {
  private int normalColor;
  private int selectedColor;

  public BoldTransitionPagerTitleView(Context context) {
    super(context);
    setGravity(Gravity.CENTER);
    setSingleLine();
  }

  public void setNormalColor(int normalColor) {
    this.normalColor = normalColor;
    // Applied right away, so the title shows the normal colour before the navigator's first
    // callback.
    setTextColor(normalColor);
  }

  public void setSelectedColor(int selectedColor) {
    // Stored only and used on the next selection; until it is set it is 0, which as a colour int
    // is fully transparent.
    this.selectedColor = selectedColor;
  }

  @Override
  public void onSelected(int index, int totalCount) {
    setTextColor(selectedColor);
    setTypeface(Typeface.DEFAULT_BOLD);
  }

  @Override
  public void onDeselected(int index, int totalCount) {
    setTextColor(normalColor);
    setTypeface(Typeface.DEFAULT);
  }
}
