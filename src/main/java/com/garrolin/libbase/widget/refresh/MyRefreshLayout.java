/*
 * Configures every SmartRefreshLayout instance the same way: a ClassicsHeader for pull-to-refresh,
 * with load-more turned off.
 */
package com.garrolin.libbase.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Pull-to-refresh with the classic header; lists load their further pages themselves. */
public class MyRefreshLayout extends SmartRefreshLayout {
  public MyRefreshLayout(Context context) {
    // Delegates, so instances built in code and instances inflated from XML get the same setup.
    this(context, null);
  }

  public MyRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setRefreshHeader(new ClassicsHeader(context));
    setEnableLoadMore(false);
  }
}
