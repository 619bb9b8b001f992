/*
 * Builds its rows from network results in refresh, and rebuilds them after every successful action
 * so the balance or ticket count stays current. Every type other than 3 takes the gift path. A
 * failure at any step only shows the error message as a toast and leaves the rows as they were.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;
import com.garrolin.libservice.server.entity.read.Gift;
import com.garrolin.libservice.server.impl.ApiClient;
import com.garrolin.libservice.server.impl.bean.NullResult;

import io.reactivex.rxjava3.core.Observable;

/** Type 0 gives the author gifts from the balance; type 3 votes recommendation tickets for the book. */
public class GiftDialog extends BaseBottomDialog {
  private final int type;
  private final String bookId;

  public GiftDialog(Activity activity, int type, String bookId) {
    super(activity);
    this.type = type;
    this.bookId = bookId;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    refresh();
  }

  /** Reads the balance (or the tickets) and the choices again. */
  public void refresh() {
    if (type == 3) {
      ApiClient.api().tickets().compose(ApiClient.data()).subscribe(tickets -> {
        // The rows are cleared inside the callback, so a repeated refresh replaces them instead of
        // adding a second set.
        box.removeAllViews();
        setTitle("我的推荐票：" + tickets + "张");
        addRow("投1张", true, v -> send(ApiClient.api().vote(bookId, 1), "投票成功"));
        // tickets is the count read in this refresh, so voting all sends that number even if the
        // count has changed since.
        addRow("全部投出", false, v -> send(ApiClient.api().vote(bookId, tickets), "投票成功"));
      }, GiftDialog::fail);
      return;
    }
    // The gift list is fetched only after the account arrives, and the rows are rebuilt only when
    // both requests succeed.
    ApiClient.api().readAccount(bookId).compose(ApiClient.data()).subscribe(account ->
        ApiClient.api().gifts().compose(ApiClient.result()).subscribe(gifts -> {
          box.removeAllViews();
          setTitle("余额：" + account.getBalance() + "书币");
          for (Gift gift : gifts.getData()) {
            addRow(gift.getName() + "  " + gift.getPrice() + "书币", false,
                v -> send(ApiClient.api().sendGift(bookId, gift.getGiftId()), "打赏成功"));
          }
        }, GiftDialog::fail), GiftDialog::fail);
  }

  private void send(Observable<NullResult> request, String done) {
    request.compose(ApiClient.result()).subscribe(r -> {
      ToastUtils.showShort(done);
      refresh();
    }, GiftDialog::fail);
  }

  private static void fail(Throwable e) {
    ToastUtils.showShort(e.getMessage());
  }
}
