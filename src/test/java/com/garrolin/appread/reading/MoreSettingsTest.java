/*
 * Measures where the first commented paragraph sits, opens the config activity from the settings
 * panel and chooses the widest spacing and vertical paging there. After tearing that activity down
 * it checks that the reader saw event 71, laid the page out again and shows the new paging mode.
 * The config activity is built by hand from the intent the reader started.
 */
package com.garrolin.appread.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garrolin.appread.R;
import com.garrolin.appread.server.entity.reading.Line;
import com.garrolin.appread.ui.activity.ReadConfigActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The more-settings entry opens /read/read_config; back in the reader event 71 lays the page out with its choices. */
public class MoreSettingsTest extends ReaderTestBase {
  /**
   * The top of the first line of the paragraph with comment index 1; larger spacing pushes it
   * further down.
   */
  private float paragraphTop() {
    for (Line line : page().getLines()) if (line.getCommentIndex() == 1) return line.getTop();
    throw new AssertionError();
  }

  @Test
  public void moreSettingsReappliedOnReturn() {
    open(0);
    float top = paragraphTop();
    tap(0.5f, 0.5f);
    click(R.id.iv_setting);
    click(R.id.ll_setting_more);
    // The reader's startActivity is only recorded, so the config activity is built here from that
    // intent.
    Intent intent = started();
    assertEquals(ReadConfigActivity.class.getName(), intent.getComponent().getClassName());
    ActivityController<ReadConfigActivity> config = Robolectric.buildActivity(ReadConfigActivity.class, intent).setup();
    for (int id : new int[]{R.id.tv_space_5, R.id.tv_vertical}) {
      config.get().findViewById(id).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(config.get().findViewById(R.id.tv_space_5).isSelected());
    assertTrue(config.get().findViewById(R.id.tv_vertical).isSelected());
    // Finishing and destroying the config activity runs its close path; the reader is expected to
    // have received code 71 by then.
    config.get().finish();
    config.pause().stop().destroy();
    assertTrue(events.contains(71));
    assertTrue(paragraphTop() > top);
    assertEquals("上下翻页", ((TextView) activity.findViewById(R.id.tv_page)).getText().toString());
  }
}
