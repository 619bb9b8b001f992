/*
 * A RecyclerView subclass that adds no behaviour; it forwards only the code constructor and the
 * XML constructor, so layouts can name it.
 */
package com.garrolin.libbase.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
  public MyRecyclerView(Context context) {
    super(context);
  }

  public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }
}
