/*
 * Opens the first paid chapter (sort 4) and checks that it lays out as a title-only page with a
 * subscribe view added below it, showing the server's zero balance.
 */
package com.garrolin.appread.reading;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolin.appread.R;
import com.garrolin.appread.component.ScrollSubscribeView;

import org.junit.Test;

/** A locked chapter shows its title page with the subscribe view instead of its text. */
public class LockedChapterTest extends ReaderTestBase {
  @Test
  public void lockedChapterShowsSubscribeView() {
    open(4);
    // Type 1 with a single line marks a title-only page.
    assertEquals(1, page().getType());
    assertEquals(1, page().getLines().size());
    assertEquals("第5章 东家", page().getLines().get(0).getText());
    ViewGroup subscribe = activity.findViewById(R.id.ll_subscribe);
    // The subscribe view is added asynchronously, so the test waits for the container's single
    // child before reading the balance.
    await(() -> subscribe.getChildCount() == 1);
    ScrollSubscribeView view = (ScrollSubscribeView) subscribe.getChildAt(0);
    await(() -> ((TextView) view.findViewById(R.id.tv_balance)).getText().toString().equals("余额：0书币"));
  }
}
