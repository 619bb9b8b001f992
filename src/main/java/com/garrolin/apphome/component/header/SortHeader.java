/*
 * Shows a rank list's remark on the left and its count types as a row of tappable labels on the
 * right. setSortValues rebuilds every label and highlights one. A tap on another label recolours
 * through select and then reports the chosen SortValue to the listener; a tap on the highlighted
 * one does nothing.
 */
package com.garrolin.apphome.component.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.garrolin.apphome.R;
import com.garrolin.apphome.server.entity.SortValue;

import java.util.List;

/** The remark of the current rank list and its count types; choosing another one tells the listener. */
public class SortHeader extends LinearLayout {
    private final TextView tvRemark;
    private final LinearLayout llValues;
    /**
     * Index of the highlighted label; select writes it and the click handlers compare against it.
     */
    private int selectedIndex;
    private OnSortChangeListener listener;

    public SortHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(SizeUtils.dp2px(12), 0, SizeUtils.dp2px(4), 0);
        tvRemark = new TextView(context);
        tvRemark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvRemark.setTextColor(ContextCompat.getColor(context, R.color.text_888));
        // Zero width with weight 1 lets the remark take all the space the labels leave.
        addView(tvRemark, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        llValues = new LinearLayout(context);
        addView(llValues);
    }

    public void setOnSortChangeListener(OnSortChangeListener listener) {
        this.listener = listener;
    }

    public void setSortValues(List<SortValue> values, String remark, int selectedIndex) {
        tvRemark.setText(remark);
        // Labels from an earlier call are dropped first, so each call shows only the given values.
        llValues.removeAllViews();
        for (int i = 0; i < values.size(); i++) {
            final int index = i;
            TextView tvValue = new TextView(getContext());
            tvValue.setText(values.get(i).getName());
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvValue.setPadding(SizeUtils.dp2px(8), SizeUtils.dp2px(10), SizeUtils.dp2px(8), SizeUtils.dp2px(10));
            tvValue.setOnClickListener(v -> {
                // Reads the field rather than the method's parameter, so it sees the latest
                // selection.
                if (index != this.selectedIndex) {
                    select(index);
                    if (listener != null) {
                        listener.onSortChange(values.get(index));
                    }
                }
            });
            llValues.addView(tvValue);
        }
        // An index outside 0..size-1, such as -1, matches no label: nothing is highlighted and any
        // tap then fires the listener.
        select(selectedIndex);
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < llValues.getChildCount(); i++) {
            ((TextView) llValues.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == index ? R.color.text_style : R.color.text_888));
        }
    }

    public interface OnSortChangeListener {
        void onSortChange(SortValue value);
    }
}
