/*
 * Fills RankNovelFragment's refresh layout, state view, the three recycler views (tabs, params,
 * list) and the sort header from the given root by id. unbind nulls the same six fields. The
 * constructor runs on the UI thread and stores the fragment. unbind may run only once, because a
 * second call finds the target already cleared and throws. Any field added to the fragment must be
 * set here and cleared in unbind.
 */
package com.garrolin.apphome.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrolin.apphome.R;
import com.garrolin.apphome.component.header.SortHeader;
import com.garrolin.libbase.widget.recycler.MyRecyclerView;
import com.garrolin.libbase.widget.refresh.MyRefreshLayout;
import com.garrolin.libservice.component.common.StateView;

public class RankNovelFragment_ViewBinding implements Unbinder {

  private RankNovelFragment target;

  @UiThread
  public RankNovelFragment_ViewBinding(RankNovelFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is absent from the inflated layout or the view is of
    // another class.
    target.mFreshView = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mFreshView'", MyRefreshLayout.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'stateView'", StateView.class);
    target.rvTab = Utils.findRequiredViewAsType(source, R.id.rv_tab, "field 'rvTab'", MyRecyclerView.class);
    target.rvParams = Utils.findRequiredViewAsType(source, R.id.rv_params, "field 'rvParams'", MyRecyclerView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", MyRecyclerView.class);
    target.headerSort = Utils.findRequiredViewAsType(source, R.id.header_sort, "field 'headerSort'", SortHeader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankNovelFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first is what makes any later unbind call throw instead of silently doing
    // nothing.
    this.target = null;

    target.mFreshView = null;
    target.stateView = null;
    target.rvTab = null;
    target.rvParams = null;
    target.rvList = null;
    target.headerSort = null;
  }
}
