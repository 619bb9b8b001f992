/*
 * Runs the reader's reward, ticket, share, report and book-comment actions one after another on
 * one opened chapter. Each block starts from the screen the previous block left, so the blocks
 * must stay in this order.
 */
package com.garrolin.appread.purchase;

import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.garrolin.appread.R;

import org.junit.Test;

import bus.EventBusHelper;
import event.EventMessage;
import server.ReadApi;

/** Gifts and tickets, share, report and book comments from the reader's buttons and options. */
public class BookActionsTest extends ReaderTestBase {
  @Test
  public void giftsTicketsShareReportAndBookComments() throws Exception {
    open(1);
    click(R.id.iv_reward);
    click("鲜花  100书币");
    awaitToast("余额不足，请先充值");
    // At zero balance the 100-coin gift is refused; with 150 set on the server and event code 35
    // posted, the same gift goes through and the label shows 150 − 100 = 50.
    ReadApi.setBalance(server, 150);
    EventBusHelper.post(new EventMessage<>(35));
    click("鲜花  100书币");
    awaitToast("打赏成功");
    await("balance", () -> text("余额：50书币") != null);

    click(R.id.iv_recommend);
    click("投1张");
    awaitToast("投票成功");
    await("tickets", () -> text("我的推荐票：2张") != null);

    click(R.id.iv_option);
    click("分享");
    click("复制链接");
    awaitToast("链接已复制");
    // The copied link is read back from the system clipboard and must carry the book name passed
    // in the reader's extras.
    ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("《云城录》"));

    click(R.id.iv_option);
    click("举报");
    click("错别字");
    awaitToast("举报成功，感谢反馈");
    assertTrue(server.requests().contains("/read/report"));

    click(R.id.iv_option);
    click("书评");
    // The book-comment option is expected to end in the router's unmatched-route toast, so
    // reaching that path is all this step checks.
    awaitToast("There's no route matched!\n Path = [/community/tag/circle]\n Group = [community]");
  }
}
