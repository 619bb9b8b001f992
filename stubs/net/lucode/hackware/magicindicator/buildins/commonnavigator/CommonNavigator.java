/*
 * Stand-in for MagicIndicator's CommonNavigator: a horizontally scrolling row of the adapter's titles
 * with its indicator drawn over them; the selected title is scrolled to the pivot.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {
  private final FrameLayout frame;
  private final LinearLayout titles;
  private IPagerIndicator indicator;
  private float scrollPivotX = 0.5f;
  private int selected;

  public CommonNavigator(Context context) {
    super(context);
    setHorizontalScrollBarEnabled(false);
    setFillViewport(true);
    frame = new FrameLayout(context);
    titles = new LinearLayout(context);
    frame.addView(titles, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
  }

  public void setScrollPivotX(float scrollPivotX) {
    this.scrollPivotX = scrollPivotX;
  }

  /**
   * Builds the titles and the indicator at once; the library's CommonNavigator keeps the adapter
   * and builds them when it is attached to a MagicIndicator or notified of data changes.
   */
  public void setAdapter(CommonNavigatorAdapter adapter) {
    titles.removeAllViews();
    if (indicator != null) {
      frame.removeView((View) indicator);
    }
    for (int i = 0; i < adapter.getCount(); i++) {
      titles.addView((View) adapter.getTitleView(getContext(), i),
          new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
    indicator = adapter.getIndicator(getContext());
    if (indicator != null) {
      frame.addView((View) indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    onPageSelected(selected);
  }

  @Override
  public void onPageSelected(int position) {
    selected = position;
    int count = titles.getChildCount();
    for (int i = 0; i < count; i++) {
      IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
      if (i == position) {
        title.onSelected(i, count);
      } else {
        title.onDeselected(i, count);
      }
    }
    final View title = titles.getChildAt(position);
    if (title == null) {
      return;
    }
    if (indicator != null) {
      // Gets the title view itself; the library's indicators get position data for all titles
      // instead.
      indicator.onPageSelected(position, title);
    }
    post(() -> smoothScrollTo((int) (title.getLeft() + title.getWidth() / 2f - getWidth() * scrollPivotX), 0));
  }
}
