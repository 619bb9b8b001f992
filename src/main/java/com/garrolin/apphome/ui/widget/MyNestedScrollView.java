/*
 * Extends NestedScrollView so that, after its own handling, it passes every scroll offset change
 * to at most one listener. Setting a listener replaces the previous one, and null turns reporting
 * off.
 */
package com.garrolin.apphome.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/** A NestedScrollView that reports every scroll change to one listener. */
public class MyNestedScrollView extends NestedScrollView {
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Only the context-and-attributes constructor exists, so the view is meant to be created from
     * a layout.
     */
    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so the listener sees the view already scrolled to the new
        // offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }
}
