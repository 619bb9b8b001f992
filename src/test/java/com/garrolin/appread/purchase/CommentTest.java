/*
 * Opens the reader with commentIndex set, so the paragraph-comment dialog shows at start, then
 * posts, replies, likes, expands and deletes through that dialog. Each step waits on visible text,
 * and the send helper drives the dialog the reader currently shows.
 */
package com.garrolin.appread.purchase;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garrolin.appread.R;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.libservice.helper.manager.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Paragraph comments: badges, the dialog commentIndex opens, posting, replying, liking, expanding, deleting. */
public class CommentTest extends ReaderTestBase {
  /**
   * Waits for the input field of the latest dialog, fills it, taps send and drains the main looper
   * so the post's callbacks run before the caller checks the result.
   */
  private void send(String text) throws InterruptedException {
    await("input", () -> ShadowDialog.getLatestDialog().findViewById(R.id.et_content) != null);
    this.<EditText>dialogView(R.id.et_content).setText(text);
    dialogView(R.id.tv_send).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void paragraphCommentsRoundTrip() throws Exception {
    // Must be set before open(), which copies it into the reader's extras.
    commentIndex = 5;
    open(1);
    await("dialog", () -> text("木匣里到底是什么？") != null && text("段评（1）") != null);
    await("badge counts", () -> {
      try {
        return this.<PageLoader>field("pageLoader").getCurrentPage().getSegments().get(0).getTotal() == 2;
      } catch (Exception e) {
        return false;
      }
    });
    // Without a user id the input tap is expected to end in the unmatched login-route toast; once
    // an id is set, the same tap opens the input.
    click("写下你的想法…");
    awaitToast("There's no route matched!\n Path = [/user/login]\n Group = [user]");
    UserManager.getInstance().setUserId("10001");
    click("写下你的想法…");
    send("我也想知道");
    // Posting raises the dialog's count from 1 to 2.
    await("posted", () -> text("我也想知道") != null && text("段评（2）") != null);
    click("回复");
    send("同问");
    await("reply", () -> text("同问") != null);
    click("赞 0");
    await("liked", () -> text("已赞 1") != null);
    // Reopening the chapter shows the reply collapsed behind its expand row, which the next click
    // relies on.
    open(1);
    click("展开1条回复");
    await("replies", () -> text("同问") != null);
    ((View) text("我也想知道").getParent()).performLongClick();
    click("删除");
    // Deleting the comment through its long-press menu brings the count back to 1 and also removes
    // its reply.
    await("deleted", () -> text("我也想知道") == null && text("段评（1）") != null);
    assertNull(text("同问"));
  }
}
