/*
 * A confirm popup whose four texts, night flag and listener are fixed at construction. onCreate
 * fills the text views, colours the panel for day or night, and makes each button dismiss the
 * popup before notifying the listener. A null listener is allowed; then either button only closes
 * the popup.
 */
package com.garrolin.libservice.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrolin.libservice.R;
import com.lxj.xpopup.core.BasePopupView;

/** A confirm dialog: title, content, cancel and confirm. */
public class CommonDialog extends BasePopupView {
  public interface OnCommonListener {
    void onConfirm();

    void onCancel();
  }

  private final String title;
  private final String content;
  private final String cancel;
  private final String confirm;
  private final boolean isNight;
  private final OnCommonListener listener;

  public CommonDialog(Context context, String title, String content, String cancel, String confirm, boolean isNight,
                      OnCommonListener listener) {
    super(context);
    this.title = title;
    this.content = content;
    this.cancel = cancel;
    this.confirm = confirm;
    this.isNight = isNight;
    this.listener = listener;
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.dialog_common;
  }

  @Override
  protected void onCreate() {
    ((TextView) findViewById(R.id.tv_title)).setText(title);
    ((TextView) findViewById(R.id.tv_content)).setText(content);
    TextView tvCancel = findViewById(R.id.tv_cancel);
    TextView tvConfirm = findViewById(R.id.tv_confirm);
    tvCancel.setText(cancel);
    tvConfirm.setText(confirm);
    // isNight chooses between the night and the day white colour for the panel behind the texts.
    findViewById(R.id.ll_dialog).setBackgroundColor(ContextCompat.getColor(getContext(),
        isNight ? R.color.color_white_night : R.color.color_white));
    tvCancel.setOnClickListener(v -> {
      // dismiss comes first, so the popup is already closing when onCancel runs.
      dismiss();
      if (listener != null) listener.onCancel();
    });
    tvConfirm.setOnClickListener(v -> {
      // Same order for confirm: dismiss, then onConfirm only if a listener was given.
      dismiss();
      if (listener != null) listener.onConfirm();
    });
  }
}
