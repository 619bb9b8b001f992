/*
 * Builds the subscribe panel from its layout, connects its buttons to the listener, and fills in
 * price, balance, the auto-buy toggle and the reward button. The click handlers read chapter and
 * autoNext when clicked, so later calls to refresh and setAuto change what the next click passes
 * on. The reward button appears only when an ad result says it should show and an ad config is
 * also present. setResult and setConfig each re-check that condition.
 */
package com.garrolin.appread.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrolin.appread.R;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.user.UserAccount;

/** Shown in place of a locked chapter's text: its price, the balance and the ways to buy it. */
public class ScrollSubscribeView extends LinearLayout {
  public interface OnBatchClickListener {
    void onBatch(Chapter chapter);

    void onReward();

    void onSingle(Chapter chapter, boolean autoPay);
  }

  private final TextView price;
  private final TextView balance;
  private final TextView auto;
  private final TextView reward;
  /**
   * Multiplier applied to the chapter price. Null means the plain price is shown with no original
   * price.
   */
  private final Double discount;
  private Chapter chapter;
  private boolean autoNext;
  private AdShowResult adResult;
  private AdConfig adConfig;

  public ScrollSubscribeView(Context context, Chapter chapter, UserAccount account, boolean autoNext, boolean autoPay,
                             int type, Double discount, AdShowResult adResult, AdConfig endAdConfig,
                             OnBatchClickListener listener) {
    super(context);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    // The 48 is in dp, converted to pixels with the screen density. At density 3 it becomes 144
    // px.
    setPadding(0, (int) (48 * getResources().getDisplayMetrics().density), 0, 0);
    inflate(context, R.layout.read_view_subscribe, this);
    price = findViewById(R.id.tv_price);
    balance = findViewById(R.id.tv_balance);
    auto = findViewById(R.id.tv_auto);
    reward = findViewById(R.id.tv_reward);
    this.discount = discount;
    this.adResult = adResult;
    this.adConfig = endAdConfig;
    // Flips the current state and repaints the toggle through setAuto.
    auto.setOnClickListener(v -> setAuto(!this.autoNext));
    findViewById(R.id.tv_single).setOnClickListener(v -> listener.onSingle(this.chapter, this.autoNext));
    findViewById(R.id.tv_batch).setOnClickListener(v -> listener.onBatch(this.chapter));
    reward.setOnClickListener(v -> listener.onReward());
    // Title, price and balance take the page style's font colour so they match the text around
    // them.
    int font = ContextCompat.getColor(context, ReadConfigManager.getInstance().getPageStyle().getFontColor());
    ((TextView) findViewById(R.id.tv_title)).setTextColor(font);
    price.setTextColor(font);
    balance.setTextColor(font);
    setAuto(autoNext);
    showReward();
    refresh(chapter, account);
  }

  /** A member (畅读) book says so above the price. */
  public void setDetail(NovelDetail detail) {
    ((TextView) findViewById(R.id.tv_title)).setText(detail.isMember() ? "本书为畅读书籍，开通会员免费读"
        : "本章为付费章节，订阅后继续阅读");
  }

  public void refresh(Chapter chapter, UserAccount account) {
    this.chapter = chapter;
    int cost = chapter.getPrice();
    // The discounted price is rounded. For example, price 30 at discount 0.85 gives 25.5, shown as
    // 26 with the original 30 alongside.
    price.setText(discount == null ? "价格：" + cost + "书币"
        : "价格：" + Math.round(cost * discount) + "书币（原价" + cost + "书币）");
    // Without an account the balance shows "--" in place of a number.
    balance.setText("余额：" + (account == null ? "--" : account.getBalance()) + "书币");
  }

  /** Buy the next locked chapters on their own when reached. */
  public void setAuto(boolean auto) {
    autoNext = auto;
    this.auto.setTextColor(ContextCompat.getColor(getContext(), auto ? R.color.text_style : R.color.text_888));
    this.auto.setText(auto ? "✓ 自动购买下一章" : "自动购买下一章");
  }

  public void setCommentNum(int count) {
    TextView comment = findViewById(R.id.tv_comment);
    comment.setText("本章有你的" + count + "条段评");
    // Zero or a negative count hides the line.
    comment.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
  }

  public void setResult(AdShowResult result) {
    adResult = result;
    showReward();
  }

  public void setConfig(AdConfig config) {
    adConfig = config;
    showReward();
  }

  private void showReward() {
    // Both fields must be set and shouldShow must be true. Either setter alone can turn the button
    // off again.
    reward.setVisibility(adResult != null && adResult.shouldShow() && adConfig != null ? View.VISIBLE : View.GONE);
  }
}
