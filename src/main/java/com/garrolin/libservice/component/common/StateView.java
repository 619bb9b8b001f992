package com.garrolin.libservice.component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Covers a screen's content with an empty or error message; the error offers a retry. */
public class StateView extends FrameLayout {
    private final TextView tvMessage;
    private final TextView tvRetry;
    private OnStateListener onStateListener;

    public interface OnStateListener {
        void onRetry();
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        tvMessage = new TextView(context);
        tvRetry = new TextView(context);
        tvRetry.setText("重试");
        tvRetry.setPadding(40, 20, 40, 20);
        tvRetry.setOnClickListener(v -> {
            if (onStateListener != null) {
                onStateListener.onRetry();
            }
        });
        box.addView(tvMessage);
        box.addView(tvRetry);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnStateListener(OnStateListener onStateListener) {
        this.onStateListener = onStateListener;
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void showEmpty() {
        tvMessage.setText("暂无数据");
        tvRetry.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void showError(Throwable e) {
        tvMessage.setText(e == null || e.getMessage() == null ? "加载失败" : e.getMessage());
        tvRetry.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
