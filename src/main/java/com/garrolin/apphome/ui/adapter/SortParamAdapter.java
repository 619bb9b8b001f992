/*
 * Lists SortParams by name; selection and styling come from SortSelectAdapter.
 */
package com.garrolin.apphome.ui.adapter;

import android.content.Context;

import com.garrolin.libservice.server.entity.home.SortParams;

/** The classifies a rank list can be filtered by. */
public class SortParamAdapter extends SortSelectAdapter<SortParams> {
    public SortParamAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(SortParams item) {
        return item.getName();
    }
}
