/*
 * Keeps one paragraph's comments in a list that is also the adapter's data, and changes it in
 * place as answers come back from the caller. Requests go out through OnCommentListener, and their
 * answers return through the public methods. page and requestedPage pair each page request with
 * its answer, and expandIndex pairs an expand request with the replies that follow it. The methods
 * that touch adapter directly need onCreate to have run first.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrolin.appread.R;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;
import com.garrolin.libservice.server.entity.community.Comment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** A paragraph's comments with their replies: newest or most liked first, ten a page. */
public class SegmentDialog extends BaseBottomDialog {
  public interface OnCommentListener {
    void onLongClick(int paragraphId, Comment item);

    void onLoadMore(int nextPage, int section, int index, String text);

    void onExpand(Comment item, int index);

    void onComment(int paragraphId, int index, String text);

    void onSortChanged(boolean hot, int page, int section, int index, String text);

    void onReply(Comment item, int index);

    void onLike(Comment item, int position);
  }

  private final int paragraphId;
  private final int paragraphIndex;
  private final String paragraphText;
  private final OnCommentListener listener;
  /**
   * Shared with the adapter as its data, so every change is followed by a notify call.
   */
  private final List<Comment> comments = new ArrayList<>();
  private BaseQuickAdapter<Comment, BaseViewHolder> adapter;
  private TextView title;
  private TextView more;
  /**
   * Compared with the number of top-level rows, not replies, to decide whether the more button
   * shows.
   */
  private int total;
  /**
   * page is the last page placed in the list; requestedPage is the page the next setComments
   * answers, which stays 1 unless a load-more is pending.
   */
  private int page = 1;
  private int requestedPage = 1;
  /**
   * The row whose replies were asked for, or -1 when no expand is pending.
   */
  private int expandIndex = -1;
  /**
   * hot sorts only within each page as it arrives; rows already shown keep their order.
   */
  private boolean hot;

  public SegmentDialog(Activity activity, int chapterId, int paragraphId, int paragraphIndex, int total,
                       String paragraphText, OnCommentListener listener) {
    super(activity);
    this.paragraphId = paragraphId;
    this.paragraphIndex = paragraphIndex;
    this.total = total;
    this.paragraphText = paragraphText;
    this.listener = listener;
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.read_dialog_list;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    title = findViewById(R.id.tv_title);
    more = findViewById(R.id.tv_more);
    TextView sub = findViewById(R.id.tv_sub);
    sub.setText(paragraphText);
    sub.setVisibility(TextUtils.isEmpty(paragraphText) ? View.GONE : View.VISIBLE);
    TextView sort = findViewById(R.id.tv_sort);
    sort.setVisibility(View.VISIBLE);
    sort.setOnClickListener(v -> {
      hot = !hot;
      sort.setText(hot ? "最热" : "最新");
      reload();
    });
    more.setOnClickListener(v -> {
      // Asks for the page after the last one shown, e.g. page 2 after the first ten; setComments
      // then appends it.
      requestedPage = page + 1;
      listener.onLoadMore(requestedPage, paragraphId, paragraphIndex, paragraphText);
    });
    View input = findViewById(R.id.tv_input);
    input.setVisibility(View.VISIBLE);
    input.setOnClickListener(v -> listener.onComment(paragraphId, paragraphIndex, paragraphText));
    adapter = new BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.read_item_list, comments) {
      @Override
      protected void convert(BaseViewHolder holder, Comment c) {
        // Replies are indented 32dp, converted with the screen density, e.g. 64px at density 2.
        int indent = c.isSecondComment() ? (int) (32 * getResources().getDisplayMetrics().density) : 0;
        holder.itemView.setPadding(indent, holder.itemView.getPaddingTop(), 0, holder.itemView.getPaddingBottom());
        holder.setText(R.id.tv_name, c.getNickName())
            .setText(R.id.tv_state, (c.isLiked() ? "已赞 " : "赞 ") + c.getLikeNum())
            .setText(R.id.tv_content, c.getContent())
            .setTextColorRes(R.id.tv_content, night ? R.color.text_title_night : R.color.text_title)
            .setText(R.id.tv_reply, expandable(c) ? "展开" + c.getRestNum() + "条回复" : "回复")
            .setGone(R.id.tv_content, false)
            .setGone(R.id.tv_reply, false);
      }
    };
    adapter.addChildClickViewIds(R.id.tv_state, R.id.tv_reply);
    // A tap on the like label sends a like only once. A tap on the reply label expands when the
    // comment has hidden replies, and otherwise starts a reply.
    adapter.setOnItemChildClickListener((a, view, position) -> {
      Comment c = comments.get(position);
      if (view.getId() == R.id.tv_state) {
        if (!c.isLiked()) listener.onLike(c, position);
      } else if (expandable(c)) {
        // Remembered so that appendComments can insert the replies directly under this row.
        expandIndex = position;
        listener.onExpand(c, position);
      } else {
        listener.onReply(c, position);
      }
    });
    adapter.setOnItemLongClickListener((a, view, position) -> {
      listener.onLongClick(paragraphId, comments.get(position));
      return true;
    });
    RecyclerView list = findViewById(R.id.rv_list);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    list.setAdapter(adapter);
    showTotal();
  }

  private static boolean expandable(Comment c) {
    // Only top-level comments with replies not yet shown can expand; replies never can.
    return !c.isSecondComment() && c.getRestNum() > 0;
  }

  private void reload() {
    // Resets the pending page so the answer replaces the list instead of following it.
    requestedPage = 1;
    listener.onSortChanged(hot, 1, paragraphId, paragraphIndex, paragraphText);
  }

  private void showTotal() {
    // Skipped until onCreate has found the views; onCreate calls it again, so a count set earlier
    // still shows.
    if (title == null) return;
    title.setText("段评（" + total + "）");
    int shown = 0;
    for (Comment c : comments) if (!c.isSecondComment()) shown++;
    // For example, total 25 with 20 top-level rows keeps the more button visible, and at 25 rows
    // it hides.
    more.setVisibility(shown < total ? View.VISIBLE : View.GONE);
  }

  /** A page of the paragraph's comments: the first replaces the list, later ones follow it. */
  public void setComments(List<Comment> list, int total, int segmentId, String content) {
    this.total = total;
    // Only a first-page answer clears the list; a load-more answer keeps the rows already shown.
    if (requestedPage <= 1) comments.clear();
    page = requestedPage;
    // Back to 1, so an answer that no load-more asked for replaces the list.
    requestedPage = 1;
    List<Comment> sorted = new ArrayList<>(list);
    // Most likes first, within this page only.
    if (hot) Collections.sort(sorted, (a, b) -> b.getLikeNum() - a.getLikeNum());
    comments.addAll(sorted);
    if (adapter != null) adapter.notifyDataSetChanged();
    showTotal();
  }

  /** The replies of the comment last expanded, under it. */
  public void appendComments(ArrayList<Comment> replies, int total, int segmentId) {
    // Ignored when no expand is pending or the row is gone, e.g. after reset.
    if (expandIndex < 0 || expandIndex >= comments.size()) return;
    // A rest count of zero turns the row's label from expand to reply.
    comments.get(expandIndex).setRestNum(0);
    int at = expandIndex + 1;
    for (Comment reply : replies) {
      // Replies whose reply id is already in the list are skipped, so a repeated expand adds no
      // duplicates; the others go in order right after the parent.
      if (indexOf(reply.getReplyId()) < 0) comments.add(at++, reply);
    }
    expandIndex = -1;
    adapter.notifyDataSetChanged();
  }

  public void addReply(Comment reply, int position, int total) {
    // A position past the end appends the reply.
    comments.add(Math.min(position, comments.size()), reply);
    adapter.notifyDataSetChanged();
  }

  /** A comment was posted on the paragraph: the count changes and the first page comes again. */
  public void updateCommentCount(int total) {
    this.total = total;
    showTotal();
    // Asks for page 1 again, and its answer replaces the list in setComments.
    reload();
  }

  /** type 2 a comment (its replies go with it), 3 a reply. */
  public void removeComment(int commentId, int type, Comment item) {
    for (Iterator<Comment> it = comments.iterator(); it.hasNext(); ) {
      Comment c = it.next();
      // A reply matches only by its own id; a top-level comment also takes every row whose level
      // id equals its id, which are its replies.
      if (c.getReplyId() == commentId || type == 2 && c.getLevelId() == commentId) it.remove();
    }
    // Only removing a top-level comment lowers the count, e.g. 12 becomes 11; removing a reply
    // leaves it unchanged.
    if (type == 2) total--;
    adapter.notifyDataSetChanged();
    showTotal();
  }

  public void onLiked(int replyId) {
    int index = indexOf(replyId);
    if (index >= 0) {
      comments.get(index).setLiked();
      // Rebinds only the changed row, not the whole list.
      adapter.notifyItemChanged(index);
    }
  }

  private int indexOf(int replyId) {
    for (int i = 0; i < comments.size(); i++) {
      if (comments.get(i).getReplyId() == replyId) return i;
    }
    return -1;
  }

  /** Forgets the pages loaded; the dialog is closed. */
  public void reset() {
    // The adapter is not notified here, and hot and total keep their values, so a reopened dialog
    // keeps its sort order.
    comments.clear();
    page = 1;
    requestedPage = 1;
    expandIndex = -1;
  }
}
