/*
 * Binds reading pages into a scrolling list, one PageItemView per row. Each view measures, draws
 * and hit-tests its TxtPage through a single PageLoader shared by all rows. Pages of type 1 also
 * show the lock panel with the price, the auto-buy toggle and the buy buttons. The setters feed in
 * the account, membership and book name that the price line reads at bind time: those that call
 * notifyDataSetChanged take effect at once, the others at the next bind. Paragraph taps and buy
 * taps leave through the two listener interfaces, and the loading footer is shown or hidden from
 * outside through updateLoadState.
 */
package com.garrolin.appread.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrolin.appread.R;
import com.garrolin.appread.component.reading.PageLoader;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.NovelDetail;
import com.garrolin.appread.server.entity.reading.SegmentClick;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;
import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.user.UserAccount;

/** Scroll reading: the pages of the loaded chapters one under another; a locked chapter ends in its buy buttons. */
public class ReadAdapter extends BaseQuickAdapter<TxtPage, BaseViewHolder> {
  /**
   * One engine serves every row, so each view calls prepareDisplay with its own size before it
   * draws or hit-tests.
   */
  private final PageLoader loader;
  private final TextView footer;
  private NovelDetail detail;
  private String bookName;
  /**
   * autoSubscribe belongs to the whole adapter: toggling it on one lock panel changes it for every
   * locked chapter, and onSingle reports whatever value it holds at the tap.
   */
  private boolean autoSubscribe, member;
  private UserAccount account;
  private AdShowResult adResult;
  private AdConfig adConfig;
  private OnParagraphListener paragraphListener;
  private OnBatchListener batchListener;

  public interface OnParagraphListener {
    /** index: the paragraph's index in its chapter; count: its comments. */
    void onParagraph(int segmentId, int chapterId, int index, String text, int count);
  }

  public interface OnBatchListener {
    void onBatch(Chapter chapter);

    void onSingle(Chapter chapter, boolean autoSubscribe);
  }

  public ReadAdapter(Context context, String bookId, NovelDetail detail) {
    super(R.layout.read_item_page);
    this.detail = detail;
    loader = new PageLoader(context, null, bookId, null);
    footer = new TextView(context);
    footer.setGravity(Gravity.CENTER);
    footer.setPadding(0, 40, 0, 40);
    footer.setText("正在加载…");
    // The footer is created and added once for the adapter's life; updateLoadState only changes
    // its visibility.
    addFooterView(footer);
  }

  @Override
  protected void convert(BaseViewHolder holder, TxtPage page) {
    // Settings are reloaded on every bind, so a changed font or style reaches each row as it is
    // rebound.
    loader.refreshSetting();
    int font = ContextCompat.getColor(getContext(), ReadConfigManager.getInstance().getPageStyle().getFontColor());
    PageItemView view = holder.getView(R.id.page);
    // adapter must be set before page, because onMeasure uses adapter whenever page is non-null.
    view.adapter = this;
    view.page = page;
    // Recycled rows hold pages of different lengths, so the height is measured again and the
    // content redrawn.
    view.requestLayout();
    view.invalidate();
    holder.setGone(R.id.ll_lock, page.getType() != 1);
    // Only type 1 pages carry the lock panel; every other page leaves here with the panel hidden.
    if (page.getType() != 1) return;
    Chapter chapter = page.getChapter();
    // With no account the factor is 1, so the price shows undiscounted.
    double discount = account == null ? 1 : account.getDiscountDouble();
    // && binds tighter than ||, so the member text shows when the user is a member or the book
    // detail says member; otherwise the discounted price is rounded, e.g. 35 × 0.9 = 31.5 shows
    // 32.
    String price = member || detail != null && detail.isMember() ? "本书为会员畅读书籍"
        : "本章价格：" + Math.round(chapter.getPrice() * discount) + " 书币";
    holder.setText(R.id.tv_lock_price, (bookName == null ? "" : "《" + bookName + "》") + price);
    holder.setText(R.id.tv_lock_auto, autoSubscribe ? "自动购买下一章：开" : "自动购买下一章：关");
    holder.setTextColor(R.id.tv_lock_price, font);
    holder.setTextColor(R.id.tv_lock_auto, font);
    // The toggle flips the shared flag but rewrites only this view's text; other lock panels show
    // the new state when they are rebound.
    holder.getView(R.id.tv_lock_auto).setOnClickListener(v -> {
      autoSubscribe = !autoSubscribe;
      ((TextView) v).setText(autoSubscribe ? "自动购买下一章：开" : "自动购买下一章：关");
    });
    holder.getView(R.id.tv_lock_single).setOnClickListener(v -> {
      if (batchListener != null) batchListener.onSingle(chapter, autoSubscribe);
    });
    holder.getView(R.id.tv_lock_batch).setOnClickListener(v -> {
      if (batchListener != null) batchListener.onBatch(chapter);
    });
  }

  /** loadedNext: a chapter was appended, more may follow, so the list's end shows loading. */
  public void updateLoadState(boolean loadedNext) {
    // GONE rather than INVISIBLE, so a hidden footer takes no space at the end of the list.
    footer.setVisibility(loadedNext ? View.VISIBLE : View.GONE);
  }

  public void setAutoSubscribe(boolean on) {
    autoSubscribe = on;
    // Rebinds every row so all lock panels show the new auto-buy state.
    notifyDataSetChanged();
  }

  public void setBookName(String name) {
    // No rebind here: the name appears on lock panels bound after this call.
    bookName = name;
  }

  public void setNovelDetail(NovelDetail detail) {
    // Read at the next bind, like the book name.
    this.detail = detail;
  }

  public void setMember(boolean member) {
    // Read at the next bind; either this flag or the detail's member flag switches the price line
    // to the member text.
    this.member = member;
  }

  public void setAccount(UserAccount account) {
    this.account = account;
    // Rebinds so the lock prices pick up the account's discount at once.
    notifyDataSetChanged();
  }

  public void setAdResult(AdShowResult result) {
    adResult = result;
  }

  public void setAdConfig(AdConfig config) {
    adConfig = config;
  }

  public void setOnParagraphListener(OnParagraphListener l) {
    paragraphListener = l;
  }

  public void setOnBatchListener(OnBatchListener l) {
    batchListener = l;
  }

  /** One page drawn by the reading engine, as tall as its lines. */
  public static class PageItemView extends View {
    ReadAdapter adapter;
    TxtPage page;

    public PageItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Height is the engine's content height for this page plus the top padding, and the width is
      // whatever the parent offers; a view with no page measures 0 high.
      int height = page == null ? 0 : adapter.loader.getContentHeight(page) + getPaddingTop();
      setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
      if (page == null) return;
      // Sizes the shared engine to this view first, because another row may have used it last.
      adapter.loader.prepareDisplay(getWidth(), getHeight());
      adapter.loader.drawContent(canvas, page, getPaddingTop(), -1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
      // Returning false outside any paragraph leaves the gesture to the list; returning true
      // claims it, so the later ACTION_UP reaches this view.
      if (page == null) return false;
      adapter.loader.prepareDisplay(getWidth(), getHeight());
      SegmentClick s = adapter.loader.segmentAt(page, getPaddingTop(), e.getX(), e.getY());
      if (s == null) return false;
      // Only the lift fires the callback; the down and move events of the same gesture just keep
      // it claimed.
      if (e.getAction() == MotionEvent.ACTION_UP && adapter.paragraphListener != null) {
        // The click's comment id and comment count go out as the paragraph index and count that
        // the interface describes.
        adapter.paragraphListener.onParagraph(s.getSegmentId(), s.getChapterId(), s.getCommentId(), s.getSegment(), s.getCommentNum());
      }
      return true;
    }
  }
}
