/*
 * Shows one drawable per page style and marks the row at selectedIndex as selected;
 * setSelectedIndex stores the index and rebinds every row so the old mark clears.
 */
package com.garrolin.appread.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrolin.appread.R;

/** The page style buttons; the selected one is ringed. */
public class ReadButtonAdapter extends BaseQuickAdapter<Drawable, BaseViewHolder> {
  private int selectedIndex;

  public ReadButtonAdapter(Context context) {
    super(R.layout.read_item_button);
  }

  @Override
  protected void convert(BaseViewHolder holder, Drawable item) {
    holder.setImageDrawable(R.id.iv_button, item);
    // The row's position comes from an equality search of the data, so a repeated drawable takes
    // its first copy's index in every row.
    holder.getView(R.id.iv_button).setSelected(getData().indexOf(item) == selectedIndex);
  }

  public void setSelectedIndex(int index) {
    selectedIndex = index;
    notifyDataSetChanged();
  }
}
