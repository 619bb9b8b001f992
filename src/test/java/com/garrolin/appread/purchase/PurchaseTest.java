/*
 * Buys locked chapters of book 1001 from the subscribe view and the batch dialog, setting the
 * server balance just below and then at or above each price. awaitText() confirms that a purchase
 * opened the chapter, since a locked chapter lays out only its title line.
 */
package com.garrolin.appread.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrolin.appread.component.reading.PageLoader;

import com.garrolin.appread.R;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.ReadApi;

/** Buying a locked chapter from the subscribe view and batches from the subscribe dialog. */
public class PurchaseTest extends ReaderTestBase {
  @Test
  public void singleChapterIsRefusedAtZeroBalanceAndOpensWhenBought() throws Exception {
    open(4);
    click("订阅本章");
    awaitToast("余额不足，请先充值");
    // A refused purchase leaves only the chapter's title on the page.
    assertEquals("第4章 当铺", pageText());
    ReadApi.setBalance(server, 25);
    click("订阅本章");
    awaitText();
  }

  @Test
  public void batchBuysTheFollowingChapters() throws Exception {
    open(4);
    // 50 is below the 90-coin batch price and is refused; 100 covers it, and the next chapter then
    // opens with text, without being bought separately.
    ReadApi.setBalance(server, 50);
    click("批量订阅");
    click("后20章  90书币");
    awaitToast("余额不足，请先充值");
    ReadApi.setBalance(server, 100);
    click("批量订阅");
    click("后20章  90书币");
    awaitText();
    this.<PageLoader>field("pageLoader").skipNextChapter();
    awaitText();
    assertTrue(pageText().startsWith("第5章"));
  }

  @Test
  public void theDialogOpensAfterATapThatFetchedTheDetail() throws Exception {
    // The first detail request fails, so the first tap only toasts and fetches the detail; once
    // the field is set, the second tap opens the dialog.
    server.failNext("/read/detail", "服务繁忙");
    open(4);
    click("批量订阅");
    awaitToast("正在获取作品信息");
    await("detail", () -> field("detail") != null);
    click("批量订阅");
    click("全本  72书币");
  }

  @Test
  public void wholeBook() throws Exception {
    open(4);
    ReadApi.setBalance(server, 72);
    click("批量订阅");
    click("全本  72书币");
    awaitText();
  }

  @Test
  public void turningToALockedChapterShowsTheSubscribeViewAndAutoBuyTakesIt() throws Exception {
    open(3);
    awaitText();
    PageLoader loader = field("pageLoader");
    loader.skipNextChapter();
    await("subscribe view", () -> text("订阅本章") != null);
    loader.skipPreChapter(true);
    awaitText();
    // With auto-buy selected and 10 coins on the server, turning to chapter 4 opens its text
    // without a tap on subscribe.
    click(R.id.ll_auto_next);
    await("auto-buy on", () -> activity.findViewById(R.id.iv_auto_next).isSelected());
    ReadApi.setBalance(server, 10);
    loader.skipNextChapter();
    awaitText();
    assertTrue(pageText().startsWith("第4章"));
    click(R.id.ll_auto_new);
    awaitToast("开启成功");
  }

  @Test
  public void rechargeOrdersAreAnsweredUnpaidAndBlockedInTeenMode() throws Exception {
    open(4);
    // The first order is expected to fail with the payment-failed toast; the second order is then
    // answered with a cancelled payment result posted on the EventBus.
    click("批量订阅");
    click("支付方式：微信支付");
    click("6元 = 600书币");
    awaitToast("支付失败，请重试!");
    click("支付方式：支付宝");
    click("6元 = 600书币");
    await("second order", () -> server.requests().stream().filter(r -> r.startsWith("/read/order/create")).count() == 2);
    PayResp unpaid = new PayResp();
    unpaid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    // Clearing the toasts makes awaitToast wait for a new payment-failed toast instead of matching
    // the earlier identical one.
    ShadowToast.reset();
    EventBus.getDefault().post(unpaid);
    awaitToast("支付失败，请重试!");
    // With teen mode on, the recharge tap is refused, and chapter 4 stays locked to its title
    // after all these attempts.
    Hawk.put("teen_mode", true);
    click("6元 = 600书币");
    awaitToast("青少年模式下无法操作");
    Hawk.put("teen_mode", false);
    assertEquals("第4章 当铺", pageText());
  }
}
