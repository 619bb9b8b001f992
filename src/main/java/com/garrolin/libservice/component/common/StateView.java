/*
 * Shows a centred message with an optional retry link, built entirely in code. It starts hidden.
 * showEmpty and showError fill in the message and make the view visible, and showContent hides it
 * again. The retry link appears only for errors and passes taps to the listener set through
 * setOnStateListener.
 */
package com.garrolin.libservice.component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.garrolin.libservice.R;
import com.garrolin.libservice.server.impl.ApiException;

/**
 * Covers a screen's content when it is empty or failed to load; the error state's retry calls the
 * OnStateListener. In the content state it is gone.
 */
public class StateView extends LinearLayout {
  private final TextView tvMessage;
  private final TextView tvRetry;
  private OnStateListener listener;

  public StateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    // Clickable, so taps on a shown state do not pass through to the content beneath.
    setClickable(true);
    tvMessage = new TextView(context);
    tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    tvMessage.setTextColor(ContextCompat.getColor(context, R.color.text_888));
    addView(tvMessage);
    tvRetry = new TextView(context);
    tvRetry.setText("点击重试");
    tvRetry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    tvRetry.setTextColor(ContextCompat.getColor(context, R.color.text_style));
    tvRetry.setPadding(SizeUtils.dp2px(20), SizeUtils.dp2px(12), SizeUtils.dp2px(20), SizeUtils.dp2px(12));
    // The listener is read at tap time, so it can be set or replaced after construction; with no
    // listener set, a tap does nothing.
    tvRetry.setOnClickListener(v -> {
      if (listener != null) {
        listener.onRetry();
      }
    });
    addView(tvRetry);
    // Starts gone until a state is shown.
    showContent();
  }

  public void setOnStateListener(OnStateListener listener) {
    this.listener = listener;
  }

  public void showContent() {
    setVisibility(GONE);
  }

  public void showEmpty() {
    show("暂无数据", false);
  }

  /** The server's message for a refused request, otherwise a network failure. */
  public void showError(Throwable throwable) {
    // An ApiException shows its own message; any other throwable, e.g. an IOException, shows the
    // fixed network-error text.
    show(throwable instanceof ApiException ? throwable.getMessage() : "网络异常，请稍后重试", true);
  }

  private void show(String message, boolean retry) {
    tvMessage.setText(message);
    tvRetry.setVisibility(retry ? VISIBLE : GONE);
    setVisibility(VISIBLE);
  }

  public interface OnStateListener {
    void onRetry();
  }
}
