/*
 * Works the reader's menus with the 0-based sort numbers of the reading base: the catalogue jump,
 * previous and next chapter, and the progress bar. Each step checks the current page's chapter
 * sort.
 */
package com.garrolin.appread.reading;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.garrolin.appread.R;

import org.junit.Test;

/** Menus, the catalogue's jump, previous/next chapter and the chapter progress bar. */
public class CatalogueTest extends ReaderTestBase {
  @Test
  public void catalogueProgressAndPrevNext() {
    // Sort 0 is the first chapter, and a tap in the middle of the page shows the bottom bar.
    open(0);
    tap(0.5f, 0.5f);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
    click(R.id.iv_catalog);
    pick("第5章 东家");
    // Picking the fifth chapter lands on sort 4 and hides the menu.
    assertEquals(4, page().getChapterSort());
    assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
    click(R.id.iv_chapter_pre);
    assertEquals(3, page().getChapterSort());
    click(R.id.iv_chapter_next);
    assertEquals(4, page().getChapterSort());
    tap(0.5f, 0.5f);
    click(R.id.iv_progress);
    // Dragging the progress bar to its left end returns to sort 0, whose first line is the chapter
    // title.
    drag(R.id.pb_chapter, 0f);
    await(() -> page() != null && page().getChapterSort() == 0);
    assertEquals("第1章 入城", page().getLines().get(0).getText());
  }
}
