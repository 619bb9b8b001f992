/*
 * Lays out the balance, one row per distinct purchase batch, a pay-method toggle with recharge
 * rows, and a download row, each click reporting to the listener. Batch and download rows dismiss
 * the dialog first. Recharge rows leave it open, so setAccount can refresh the balance. The wx
 * flag is shared state, read when a recharge row is clicked.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.garrolin.appread.server.entity.reading.SubscribeBatch;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;
import com.garrolin.libservice.server.entity.pay.ChargeItem;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.user.UserAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Buying chapters: the batches (next 20, 100, 200, all following, the whole book) with their
 * prices, recharge gears paid by WeChat or Alipay, and downloading what is free or bought.
 */
public class SubscribeDialog extends BaseBottomDialog {
  public interface OnSubscribeListener {
    void onBatch(Chapter start, int batch, String chapterIds, boolean full);

    void onCharge(ChargeItem item, String chapterId, boolean isWx);

    void onDownloadAll(String ids, boolean isFree);
  }

  private final Chapter current;
  private final List<ChargeItem> charges;
  private final List<SubscribeBatch> batches;
  private final List<String> paidIds;
  private final List<String> freeIds;
  private final OnSubscribeListener listener;
  private UserAccount account;
  private TextView balance;
  private boolean wx = true;

  public SubscribeDialog(Activity activity, Chapter current, UserAccount account, List<Chapter> chapters, String bookId,
                         List<ChargeItem> charges, boolean showCharge, boolean showDownload, Double discount,
                         double fullDiscount, List<SubscribeBatch> batches, List<String> paidIds, List<String> freeIds,
                         String firstBatchChapterName, OnSubscribeListener listener) {
    super(activity);
    this.current = current;
    this.account = account;
    this.charges = charges;
    this.batches = batches;
    // Copies, so later changes to the caller's lists do not alter the download row; a null list
    // throws here.
    this.paidIds = new ArrayList<>(paidIds);
    this.freeIds = new ArrayList<>(freeIds);
    this.listener = listener;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    setTitle("订阅 " + current.getChapterName());
    balance = addRow("", false, null);
    setAccount(account);
    int lastSize = 0;
    for (SubscribeBatch batch : batches) {
      List<Chapter> list = batch.getChapters();
      // Skips missing or empty batches, and a partial batch as long as the last row shown. With 15
      // chapters left, "next 20" and "next 100" both hold 15, so only the first appears. A
      // whole-book batch is never skipped for its size.
      if (list == null || list.isEmpty() || !batch.isFull() && list.size() == lastSize) continue;
      lastSize = list.size();
      List<String> ids = new ArrayList<>();
      for (Chapter c : list) ids.add(String.valueOf(c.getChapterId()));
      // Only the batch with index 3 shows its chapter count: 37 chapters append "37章".
      String name = batch.getTitle() + (batch.getIndex() == 3 ? list.size() + "章" : "");
      addRow(name + "  " + batch.getPrice() + "书币", false, v -> {
        dismiss();
        // The whole-book purchase starts at the open chapter; other batches start at their own
        // first chapter, with the batch size as count.
        listener.onBatch(batch.isFull() ? current : list.get(0), list.size(), TextUtils.join(",", ids), batch.isFull());
      });
    }
    setTitle("充值");
    TextView payWay = addRow("支付方式：微信支付", true, null);
    payWay.setOnClickListener(v -> {
      wx = !wx;
      payWay.setText(wx ? "支付方式：微信支付" : "支付方式：支付宝");
    });
    for (ChargeItem item : charges) {
      addRow(item.getMoney() + "元 = " + item.getCoins() + "书币", false,
          v -> listener.onCharge(item, String.valueOf(current.getChapterId()), wx));
    }
    addRow("下载免费和已购章节（" + (paidIds.size() + freeIds.size()) + "章）", false, v -> {
      if (paidIds.isEmpty() && freeIds.isEmpty()) {
        ToastUtils.showShort("已全部下载");
        return;
      }
      dismiss();
      // Paid ids go out before free ones, each in its own call, and an empty list makes no call.
      if (!paidIds.isEmpty()) listener.onDownloadAll(TextUtils.join(",", paidIds), false);
      if (!freeIds.isEmpty()) listener.onDownloadAll(TextUtils.join(",", freeIds), true);
    });
  }

  public void setAccount(UserAccount account) {
    this.account = account;
    // Before onCreate, balance is null and only the account is stored; onCreate then shows it. A
    // null account shows "--".
    if (balance != null) balance.setText("余额：" + (account == null ? "--" : account.getBalance()) + "书币");
  }
}
