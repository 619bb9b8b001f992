/*
 * Shows each SortTab's rankName; highlighting comes from SortSelectAdapter.
 */
package com.garrolin.apphome.ui.adapter;

import android.content.Context;

import com.garrolin.apphome.server.entity.SortTab;

/** The rank lists of a book type. */
public class SortTabAdapter extends SortSelectAdapter<SortTab> {
    public SortTabAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(SortTab item) {
        return item.getRankName();
    }
}
