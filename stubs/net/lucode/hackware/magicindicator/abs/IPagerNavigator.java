/* Stand-in for MagicIndicator's IPagerNavigator: what a MagicIndicator shows and tells of page selections. */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
  void onPageSelected(int position);
}
