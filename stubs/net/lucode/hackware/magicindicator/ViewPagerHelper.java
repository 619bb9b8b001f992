/* Stand-in for MagicIndicator's ViewPagerHelper: passes a ViewPager's page selections to a MagicIndicator. */
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {
  public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
    // Only onPageSelected is forwarded; the library's bind also forwards onPageScrolled and
    // onPageScrollStateChanged.
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        indicator.onPageSelected(position);
      }
    });
  }
}
