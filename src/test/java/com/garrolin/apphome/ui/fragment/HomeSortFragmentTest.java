/*
 * Exercises HomeSortFragment's three title tabs and its theming. A click or a ViewPager change
 * selects a page, and a night-mode event rethemes the titles while keeping the selection. Resume
 * or show sets the status bar colour according to the main tab stored in Hawk. title walks the tab
 * view tree to the title TextViews, and assertSelected checks that only the chosen one has the
 * selected colour and bold face.
 */
package com.garrolin.apphome.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.garrolin.apphome.R;
import com.garrolin.apphome.RankTestBase;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;

import bus.EventBusHelper;
import event.EventMessage;

public class HomeSortFragmentTest extends RankTestBase {
  private static TextView title(HomeSortFragment f, int index) {
    // A fixed path: the tab's first child, its first child, then that frame's first child holds
    // the titles; a layout change there breaks these casts.
    ViewGroup frame = (ViewGroup) ((ViewGroup) f.tab.getChildAt(0)).getChildAt(0);
    return (TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(index);
  }

  private static int color(HomeSortFragment f, int res) {
    return ContextCompat.getColor(f.requireContext(), res);
  }

  /** Only the title at index has the selected colour and is bold; the others have the normal colour. */
  private static void assertSelected(HomeSortFragment f, int index, boolean night) {
    for (int i = 0; i < 3; i++) {
      TextView title = title(f, i);
      int colour = i == index ? (night ? R.color.text_style_night : R.color.text_style)
          : (night ? R.color.text_title_night : R.color.text_title);
      assertEquals(color(f, colour), title.getCurrentTextColor());
      // Bold is detected by identity with Typeface.DEFAULT_BOLD.
      assertEquals(i == index, title.getTypeface() == Typeface.DEFAULT_BOLD);
    }
  }

  private int statusBar() {
    return controller.get().getWindow().getStatusBarColor();
  }

  @Test
  public void clickAndSwipeSelectAPageThatANightRethemeKeeps() {
    HomeSortFragment f = launch(null);
    // The empty string makes the CharSequences concatenate as text.
    assertEquals("男生女生漫画", title(f, 0).getText() + "" + title(f, 1).getText() + title(f, 2).getText());
    assertSelected(f, 0, false);

    title(f, 1).performClick();
    idle();
    assertEquals(1, f.viewPager.getCurrentItem());
    assertSelected(f, 1, false);
    f.viewPager.setCurrentItem(2);   // as a swipe ends
    idle();
    assertSelected(f, 2, false);

    LoginManager.getInstance().setNightMode(true);
    // Night mode is switched first, and event 72 is what makes the fragment retheme; the selected
    // page stays 2.
    EventBusHelper.post(new EventMessage<>(72));
    idle();
    assertSelected(f, 2, true);
    assertEquals(color(f, R.color.color_white_night), ((ColorDrawable) f.llContent.getBackground()).getColor());
  }

  @Test
  public void resumeRethemesAndSetsTheStatusBarOnMainTab2AndShowSetsItToo() {
    HomeSortFragment f = launch(null);
    assertEquals(color(f, R.color.white), statusBar());

    LoginManager.getInstance().setNightMode(true);
    // Resuming rethemes the titles to night colours while page 0 stays selected.
    controller.pause().resume();
    idle();
    assertSelected(f, 0, true);
    assertEquals(color(f, R.color.white), statusBar());   // main tab 0: left alone

    Hawk.put("main_tab_index", 2);
    controller.pause().resume();
    idle();
    // With main_tab_index at 2, resuming sets the night status bar colour.
    assertEquals(color(f, R.color.color_white_night), statusBar());

    LoginManager.getInstance().setNightMode(false);
    FragmentManager fm = controller.get().getSupportFragmentManager();
    fm.beginTransaction().hide(f).commitNow();
    fm.beginTransaction().show(f).commitNow();
    // Only hide and show happen after night mode is turned off, so showing alone sets the day
    // colour.
    assertEquals(color(f, R.color.color_white), statusBar());
  }
}
