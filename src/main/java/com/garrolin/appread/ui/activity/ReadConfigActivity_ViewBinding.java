/*
 * Connects a ReadConfigActivity to the views in its layout and sends each option view's clicks to
 * the activity's single onClick method. The constructor looks up each required id under a root
 * view and stores the typed view in the activity's field. It also groups related views into four
 * lists on the activity, and keeps its own reference to every clickable view. unbind must run at
 * most once after construction; it clears the activity's view fields and detaches every listener
 * this class set.
 */
package com.garrolin.appread.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrolin.appread.R;

/**
 * Implements ButterKnife's Unbinder, so the activity can keep this object and call unbind to drop
 * the view references it holds.
 */
public class ReadConfigActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means unbind has already run, and a
   * second call then throws.
   */
  private ReadConfigActivity target;

  /**
   * Each *View field holds the same view object that is stored in the matching activity field.
   * unbind nulls the activity fields first, so it needs these private copies to remove the click
   * listeners afterwards.
   */
  private View tvLine1View;

  private View tvLine2View;

  private View tvLine3View;

  private View tvLine4View;

  private View tvLine5View;

  private View tvSpace1View;

  private View tvSpace2View;

  private View tvSpace3View;

  private View tvSpace4View;

  private View tvSpace5View;

  private View tvNoneView;

  private View tvCoverView;

  private View tvSimulateView;

  private View tvVerticalView;

  private View tvScrollView;

  private View tvSegHideView;

  private View tvSegEndView;

  private View tvSegRightView;

  /**
   * The four iv* views are bound as ImageView rather than TextView, so a layout that gives these
   * ids to another view type fails on the cast.
   */
  private View ivKeepView;

  private View ivVolumeView;

  private View ivSingleView;

  private View ivDrawView;

  /**
   * Uses the window's decor view as the search root, so each id is looked up across the whole
   * activity window. The content view must already be set, or the lookups throw.
   */
  @UiThread
  public ReadConfigActivity_ViewBinding(ReadConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root view so the lookups can be limited to one subtree. Every step runs on
   * the UI thread and throws at the first id that is missing or has the wrong type, leaving the
   * later fields unset.
   */
  @UiThread
  public ReadConfigActivity_ViewBinding(final ReadConfigActivity target, View source) {
    this.target = target;

    // id and view are reused for each binding block below; each block reassigns both before use.
    int id;
    id = R.id.tv_line_1;
    View view;
    // The description string only feeds the exception message when the id cannot be found under
    // source.
    view = Utils.findRequiredView(source, id, "field 'tvLine1' and method 'onClick'");
    // castView checks the runtime type, so a mismatch throws with a message naming tvLine1 instead
    // of a bare ClassCastException later.
    target.tvLine1 = Utils.castView(view, id, "field 'tvLine1'", TextView.class);
    // Saved so unbind can detach the listener even after target.tvLine1 has been cleared.
    tvLine1View = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself on the
    // main thread. Every option below shares the same handler, so onClick must tell options apart
    // by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, so the activity can compare it with its fields or check
        // its id.
        target.onClick(p0);
      }
    });
    // The blocks from here to iv_draw repeat the same find, cast, store and listen steps for each
    // clickable id; only the id, the field and the view class change.
    id = R.id.tv_line_2;
    view = Utils.findRequiredView(source, id, "field 'tvLine2' and method 'onClick'");
    target.tvLine2 = Utils.castView(view, id, "field 'tvLine2'", TextView.class);
    tvLine2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_line_3;
    view = Utils.findRequiredView(source, id, "field 'tvLine3' and method 'onClick'");
    target.tvLine3 = Utils.castView(view, id, "field 'tvLine3'", TextView.class);
    tvLine3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_line_4;
    view = Utils.findRequiredView(source, id, "field 'tvLine4' and method 'onClick'");
    target.tvLine4 = Utils.castView(view, id, "field 'tvLine4'", TextView.class);
    tvLine4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_line_5;
    view = Utils.findRequiredView(source, id, "field 'tvLine5' and method 'onClick'");
    target.tvLine5 = Utils.castView(view, id, "field 'tvLine5'", TextView.class);
    tvLine5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_space_1;
    view = Utils.findRequiredView(source, id, "field 'tvSpace1' and method 'onClick'");
    target.tvSpace1 = Utils.castView(view, id, "field 'tvSpace1'", TextView.class);
    tvSpace1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_space_2;
    view = Utils.findRequiredView(source, id, "field 'tvSpace2' and method 'onClick'");
    target.tvSpace2 = Utils.castView(view, id, "field 'tvSpace2'", TextView.class);
    tvSpace2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_space_3;
    view = Utils.findRequiredView(source, id, "field 'tvSpace3' and method 'onClick'");
    target.tvSpace3 = Utils.castView(view, id, "field 'tvSpace3'", TextView.class);
    tvSpace3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_space_4;
    view = Utils.findRequiredView(source, id, "field 'tvSpace4' and method 'onClick'");
    target.tvSpace4 = Utils.castView(view, id, "field 'tvSpace4'", TextView.class);
    tvSpace4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_space_5;
    view = Utils.findRequiredView(source, id, "field 'tvSpace5' and method 'onClick'");
    target.tvSpace5 = Utils.castView(view, id, "field 'tvSpace5'", TextView.class);
    tvSpace5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_none;
    view = Utils.findRequiredView(source, id, "field 'tvNone' and method 'onClick'");
    target.tvNone = Utils.castView(view, id, "field 'tvNone'", TextView.class);
    tvNoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_cover;
    view = Utils.findRequiredView(source, id, "field 'tvCover' and method 'onClick'");
    target.tvCover = Utils.castView(view, id, "field 'tvCover'", TextView.class);
    tvCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_simulate;
    view = Utils.findRequiredView(source, id, "field 'tvSimulate' and method 'onClick'");
    target.tvSimulate = Utils.castView(view, id, "field 'tvSimulate'", TextView.class);
    tvSimulateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_vertical;
    view = Utils.findRequiredView(source, id, "field 'tvVertical' and method 'onClick'");
    target.tvVertical = Utils.castView(view, id, "field 'tvVertical'", TextView.class);
    tvVerticalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_scroll;
    view = Utils.findRequiredView(source, id, "field 'tvScroll' and method 'onClick'");
    target.tvScroll = Utils.castView(view, id, "field 'tvScroll'", TextView.class);
    tvScrollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_seg_hide;
    view = Utils.findRequiredView(source, id, "field 'tvSegHide' and method 'onClick'");
    target.tvSegHide = Utils.castView(view, id, "field 'tvSegHide'", TextView.class);
    tvSegHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_seg_end;
    view = Utils.findRequiredView(source, id, "field 'tvSegEnd' and method 'onClick'");
    target.tvSegEnd = Utils.castView(view, id, "field 'tvSegEnd'", TextView.class);
    tvSegEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.tv_seg_right;
    view = Utils.findRequiredView(source, id, "field 'tvSegRight' and method 'onClick'");
    target.tvSegRight = Utils.castView(view, id, "field 'tvSegRight'", TextView.class);
    tvSegRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on the views are ImageViews; they use the same shared onClick handler as the text
    // options above.
    id = R.id.iv_keep;
    view = Utils.findRequiredView(source, id, "field 'ivKeep' and method 'onClick'");
    target.ivKeep = Utils.castView(view, id, "field 'ivKeep'", ImageView.class);
    ivKeepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.iv_volume;
    view = Utils.findRequiredView(source, id, "field 'ivVolume' and method 'onClick'");
    target.ivVolume = Utils.castView(view, id, "field 'ivVolume'", ImageView.class);
    ivVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.iv_single;
    view = Utils.findRequiredView(source, id, "field 'ivSingle' and method 'onClick'");
    target.ivSingle = Utils.castView(view, id, "field 'ivSingle'", ImageView.class);
    ivSingleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    id = R.id.iv_draw;
    view = Utils.findRequiredView(source, id, "field 'ivDraw' and method 'onClick'");
    target.ivDraw = Utils.castView(view, id, "field 'ivDraw'", ImageView.class);
    ivDrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvSegment and llSegment are only looked up and typed. They get no click listener and no
    // private copy, so unbind only nulls them.
    target.tvSegment = Utils.findRequiredViewAsType(source, R.id.tv_segment, "field 'tvSegment'", TextView.class);
    target.llSegment = Utils.findRequiredViewAsType(source, R.id.ll_segment, "field 'llSegment'", LinearLayout.class);
    // Each list looks the views up a second time, so the list entries are the same objects as
    // tvLine1 to tvLine5, in that order. A required lookup throws rather than returning null, so
    // the null filter never shortens the list and it always holds five views.
    target.viewLines = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tv_line_1, "field 'viewLines'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_line_2, "field 'viewLines'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_line_3, "field 'viewLines'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_line_4, "field 'viewLines'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_line_5, "field 'viewLines'", TextView.class));
    target.viewSpaces = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tv_space_1, "field 'viewSpaces'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_space_2, "field 'viewSpaces'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_space_3, "field 'viewSpaces'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_space_4, "field 'viewSpaces'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_space_5, "field 'viewSpaces'", TextView.class));
    // The list order is not the order the click bindings use. Index 0 is tv_none, 1 is tv_cover, 2
    // is tv_scroll, 3 is tv_simulate and 4 is tv_vertical. Code that maps a list index to an
    // option must follow this order.
    target.viewPages = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tv_none, "field 'viewPages'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_cover, "field 'viewPages'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_scroll, "field 'viewPages'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_simulate, "field 'viewPages'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_vertical, "field 'viewPages'", TextView.class));
    // Holds three entries: index 0 is tv_seg_hide, 1 is tv_seg_end and 2 is tv_seg_right.
    target.viewSegments = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tv_seg_hide, "field 'viewSegments'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_seg_end, "field 'viewSegments'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_seg_right, "field 'viewSegments'", TextView.class));
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version too, so that the
   * activity fields are cleared and the listeners are detached.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local variable so the field can be cleared at once, while the fields below are
    // still reached through the copy.
    ReadConfigActivity target = this.target;
    // Guards against a second unbind. Without it, the second call would throw a
    // NullPointerException on the already-cleared fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so a later call fails on the check above.
    this.target = null;

    // Nulls the activity's references so the views can be freed while the activity object still
    // exists.
    target.tvLine1 = null;
    target.tvLine2 = null;
    target.tvLine3 = null;
    target.tvLine4 = null;
    target.tvLine5 = null;
    target.tvSpace1 = null;
    target.tvSpace2 = null;
    target.tvSpace3 = null;
    target.tvSpace4 = null;
    target.tvSpace5 = null;
    target.tvNone = null;
    target.tvCover = null;
    target.tvSimulate = null;
    target.tvVertical = null;
    target.tvScroll = null;
    target.tvSegHide = null;
    target.tvSegEnd = null;
    target.tvSegRight = null;
    target.ivKeep = null;
    target.ivVolume = null;
    target.ivSingle = null;
    target.ivDraw = null;
    target.tvSegment = null;
    target.llSegment = null;
    // Only the list references are dropped; the lists themselves are not emptied.
    target.viewLines = null;
    target.viewSpaces = null;
    target.viewPages = null;
    target.viewSegments = null;

    // Removing each listener drops the anonymous listener and its captured activity reference from
    // the view. Nulling the field afterwards releases this object's own hold on the view.
    tvLine1View.setOnClickListener(null);
    tvLine1View = null;
    tvLine2View.setOnClickListener(null);
    tvLine2View = null;
    tvLine3View.setOnClickListener(null);
    tvLine3View = null;
    tvLine4View.setOnClickListener(null);
    tvLine4View = null;
    tvLine5View.setOnClickListener(null);
    tvLine5View = null;
    tvSpace1View.setOnClickListener(null);
    tvSpace1View = null;
    tvSpace2View.setOnClickListener(null);
    tvSpace2View = null;
    tvSpace3View.setOnClickListener(null);
    tvSpace3View = null;
    tvSpace4View.setOnClickListener(null);
    tvSpace4View = null;
    tvSpace5View.setOnClickListener(null);
    tvSpace5View = null;
    tvNoneView.setOnClickListener(null);
    tvNoneView = null;
    tvCoverView.setOnClickListener(null);
    tvCoverView = null;
    tvSimulateView.setOnClickListener(null);
    tvSimulateView = null;
    tvVerticalView.setOnClickListener(null);
    tvVerticalView = null;
    tvScrollView.setOnClickListener(null);
    tvScrollView = null;
    tvSegHideView.setOnClickListener(null);
    tvSegHideView = null;
    tvSegEndView.setOnClickListener(null);
    tvSegEndView = null;
    tvSegRightView.setOnClickListener(null);
    tvSegRightView = null;
    ivKeepView.setOnClickListener(null);
    ivKeepView = null;
    ivVolumeView.setOnClickListener(null);
    ivVolumeView = null;
    ivSingleView.setOnClickListener(null);
    ivSingleView = null;
    // ivDraw is the last view that received a listener in the constructor, so after this step no
    // listener set by this class remains on any view.
    ivDrawView.setOnClickListener(null);
    ivDrawView = null;
  }
}
