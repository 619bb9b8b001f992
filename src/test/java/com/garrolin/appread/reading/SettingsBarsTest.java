/*
 * Drags the font, paragraph-spacing and brightness bars of the settings panel and checks the
 * effects. The first two change the saved config and the pagination, brightness changes the
 * window, and the panel and back button still work with no network.
 */
package com.garrolin.appread.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import com.garrolin.appread.R;
import com.garrolin.appread.manager.ReadConfigManager;

import org.junit.Test;

/** The font, paragraph-spacing and brightness bars: the first two lay the chapter out again. */
public class SettingsBarsTest extends ReaderTestBase {
  @Test
  public void barsRepaginate() {
    ReadConfigManager config = ReadConfigManager.getInstance();
    open(0);
    tap(0.5f, 0.5f);
    click(R.id.iv_setting);
    // Page count and second-line length at the starting settings are the baseline for the layout
    // checks.
    int pages = loader().getPageList().size();
    int width = page().getLines().get(1).getText().length();
    // The font bar at its right end gives size 40; larger text means more pages and fewer
    // characters on a line.
    drag(R.id.pb_font, 1f);
    assertEquals(40, config.getTextSize());
    assertTrue(loader().getPageList().size() > pages);
    assertTrue(page().getLines().get(1).getText().length() < width);

    // With the font back at its smallest and spacing at its largest (4), the chapter needs fewer
    // pages than at font 40, and lines stay under twice the baseline length.
    pages = loader().getPageList().size();
    drag(R.id.pb_font, 0f);
    drag(R.id.pb_para, 1f);
    assertEquals(4, config.getParaSpacing());
    assertTrue(loader().getPageList().size() < pages);
    assertTrue(page().getLines().get(1).getText().length() < width * 2);

    click(R.id.iv_light);
    drag(R.id.pb_light, 0.5f);
    // Half the brightness bar gives a window brightness near 0.5, equal to the saved 0–255 value
    // over 255.
    assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.03f);
    assertEquals(config.getBrightness() / 255f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
    click(R.id.tv_follow);
    // Following the system sets the window brightness to −1, which hands brightness back to the
    // system.
    assertTrue(config.isFollowSystem());
    assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
  }

  @Test
  public void offlineTheSettingsPanelAndBackStillAnswer() {
    open(0);
    // A null active network makes the device look offline after the chapter has already loaded.
    shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    tap(0.5f, 0.5f);
    click(R.id.iv_setting);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_setting).getVisibility());
    click(R.id.iv_back);
    assertTrue(activity.isFinishing());
  }
}
