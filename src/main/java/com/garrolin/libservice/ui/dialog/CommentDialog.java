/*
 * A bottom input sheet. onCreate wires the send button, which trims the text and refuses empty
 * input with a toast. Otherwise it closes the sheet and reports the text with the replyType,
 * commentReplyId and topReplyId fixed at construction. The listener is called without a null check
 * on every accepted send, so it must be set.
 */
package com.garrolin.libservice.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;
import com.garrolin.libservice.R;
import com.garrolin.libservice.server.entity.common.UploadItem;

/** The comment input; what was written goes back with the reply ids it was opened with. */
public class CommentDialog extends BaseBottomDialog {
  public interface OnInputListener {
    void onComment(String content, UploadItem item, int replyType, int commentReplyId, String topReplyId);

    void upload();
  }

  private final int commentReplyId;
  private final String topReplyId;
  private final int replyType;
  private final String replyTo;
  private final OnInputListener listener;

  public CommentDialog(Activity activity, boolean text, int commentReplyId, String topReplyId, int replyType,
                       String replyTo, OnInputListener listener) {
    super(activity);
    this.commentReplyId = commentReplyId;
    this.topReplyId = topReplyId;
    this.replyType = replyType;
    this.replyTo = replyTo;
    this.listener = listener;
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.dialog_comment;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    EditText input = findViewById(R.id.et_content);
    // A null or empty replyTo gives the plain prompt; any other value is appended to the reply
    // prefix, so the hint names who is being answered.
    input.setHint(TextUtils.isEmpty(replyTo) ? "写下你的想法" : "回复 " + replyTo);
    findViewById(R.id.tv_send).setOnClickListener(v -> {
      // Trimmed first, so input of only spaces or newlines counts as empty and the sheet stays
      // open.
      String content = input.getText().toString().trim();
      if (content.isEmpty()) {
        ToastUtils.showShort("请输入内容");
        return;
      }
      // The sheet is closed before the listener runs, and the upload item is always null from this
      // send button.
      dismiss();
      listener.onComment(content, null, replyType, commentReplyId, topReplyId);
    });
    // Focus goes to the input field as soon as the sheet is built.
    input.requestFocus();
  }
}
