/*
 * Draws single selection for the rank tab and classify lists: subclasses give only each item's
 * name, and convert colours and bolds the row at selectedPosition.
 */
package com.garrolin.apphome.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrolin.apphome.R;

/** A list of names of which one is selected (coloured and bold). */
public abstract class SortSelectAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private final Context context;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public SortSelectAdapter(Context context) {
        super(R.layout.home_item_sort_name);
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row so the old highlight clears as the new one appears.
        notifyDataSetChanged();
    }

    protected abstract String getName(T item);

    @Override
    protected void convert(@NonNull BaseViewHolder holder, T item) {
        // A position with no row, such as -1, leaves every row unhighlighted.
        boolean selected = holder.getLayoutPosition() == selectedPosition;
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(getName(item));
        tvName.setTextColor(ContextCompat.getColor(context, selected ? R.color.text_style : R.color.text_title));
        tvName.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
