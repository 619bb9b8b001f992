/* Stand-in for MagicIndicator's IPagerIndicator: the mark a CommonNavigator draws under the selected title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
  void onPageSelected(int position, View title);
}
