/*
 * Drives the reader through its settings menu and checks the stored setting and the screen after
 * each change. It picks the fourth colour swatch and expects the night style, with night colours
 * on both the page and the bottom bar. It then right-aligns segment marks, which must shorten the
 * page's second line. Last, it switches the flip mode to simulation and then to scrolling, and
 * waits for the list to load the next chapter. Each setting is read back from the
 * ReadConfigManager singleton, so each step checks the stored value as well as the views.
 */
package com.garrolin.appread.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolin.appread.R;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.reading.PageMode;
import com.garrolin.appread.server.entity.reading.PageStyle;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.appread.ui.adapter.ReadAdapter;

import org.junit.Test;

import java.time.Duration;

/** Page style and night repaint; flip modes, scroll reading into the next chapter; comment marks. */
public class StyleModeTest extends ReaderTestBase {
  @Test
  public void styleFlipModeAndSegmentMarks() {
    ReadConfigManager config = ReadConfigManager.getInstance();
    open(0);
    tap(0.5f, 0.5f);
    click(R.id.iv_setting);
    ((RecyclerView) activity.findViewById(R.id.rv_colors)).findViewHolderForAdapterPosition(3).itemView.performClick();
    assertEquals(PageStyle.BG_NIGHT, config.getPageStyle());
    assertEquals(ContextCompat.getColor(activity, R.color.read_bg_night),
        ((ColorDrawable) activity.findViewById(R.id.page_view).getBackground()).getColor());
    assertEquals(ContextCompat.getColor(activity, R.color.read_tool_night),
        ((ColorDrawable) activity.findViewById(R.id.ll_bottom).getBackground()).getColor());

    // The character count of the page's second line before the change is the baseline:
    // right-aligned segment marks must leave fewer characters on that line, which shows the text
    // was laid out again with less room.
    int width = page().getLines().get(1).getText().length();
    click(R.id.ll_segment);
    pick("靠右");
    assertEquals(SegmentMode.RIGHT, config.getSegmentMode());
    assertEquals("靠右", ((TextView) activity.findViewById(R.id.tv_segment)).getText().toString());
    assertTrue(page().getLines().get(1).getText().length() < width);

    click(R.id.ll_page);
    pick("仿真翻页");
    assertEquals(PageMode.SIMULATION, config.getPageMode());
    assertEquals("仿真翻页", ((TextView) activity.findViewById(R.id.tv_page)).getText().toString());
    click(R.id.ll_page);
    pick("上下滑动");
    assertTrue(config.isScrollMode());
    // Moves the main looper's clock 400 ms ahead so work delayed after the switch to scrolling can
    // run before the list adapter is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    ReadAdapter list = (ReadAdapter) ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter();
    // In scroll mode the next chapter (sort 1) must be appended to the same list, while its first
    // item is still a page of chapter 0.
    await(() -> list.getData().stream().anyMatch(p -> p.getChapterSort() == 1));
    assertEquals(0, ((TxtPage) list.getData().get(0)).getChapterSort());
  }
}
