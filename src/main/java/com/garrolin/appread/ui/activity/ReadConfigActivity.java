/*
 * Shows the extra reading settings as groups of mutually exclusive buttons plus on/off toggles. It
 * reads their initial state from ReadConfigManager and writes each tap straight back to it. Each
 * button's position in its list is the stored value: spacing indexes are saved as is, and the page
 * and segment lists follow the PageMode and SegmentMode ordinals. The flip mode is the exception:
 * it is held in pageMode and sent with event 71 when the screen finishes.
 */
package com.garrolin.appread.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrolin.appread.R;
import com.garrolin.appread.R2;
import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.reading.PageMode;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.libbase.base.activity.BasePresenterActivity;
import com.garrolin.libbase.base.presenter.BasePresenter;

import java.util.List;

import bus.EventBusHelper;
import common.SettingManager;
import event.EventMessage;

/** More reading settings; leaving posts event 71 so the open reader applies them. */
@Route(path = "/read/read_config")
public class ReadConfigActivity extends BasePresenterActivity<BasePresenter> {
  @BindView(R2.id.tv_line_1) TextView tvLine1;
  @BindView(R2.id.tv_line_2) TextView tvLine2;
  @BindView(R2.id.tv_line_3) TextView tvLine3;
  @BindView(R2.id.tv_line_4) TextView tvLine4;
  @BindView(R2.id.tv_line_5) TextView tvLine5;
  @BindView(R2.id.tv_space_1) TextView tvSpace1;
  @BindView(R2.id.tv_space_2) TextView tvSpace2;
  @BindView(R2.id.tv_space_3) TextView tvSpace3;
  @BindView(R2.id.tv_space_4) TextView tvSpace4;
  @BindView(R2.id.tv_space_5) TextView tvSpace5;
  @BindView(R2.id.tv_none) TextView tvNone;
  @BindView(R2.id.tv_cover) TextView tvCover;
  @BindView(R2.id.tv_simulate) TextView tvSimulate;
  @BindView(R2.id.tv_vertical) TextView tvVertical;
  @BindView(R2.id.tv_scroll) TextView tvScroll;
  @BindView(R2.id.tv_seg_hide) TextView tvSegHide;
  @BindView(R2.id.tv_seg_end) TextView tvSegEnd;
  @BindView(R2.id.tv_seg_right) TextView tvSegRight;
  @BindView(R2.id.iv_keep) ImageView ivKeep;
  @BindView(R2.id.iv_volume) ImageView ivVolume;
  @BindView(R2.id.iv_single) ImageView ivSingle;
  @BindView(R2.id.iv_draw) ImageView ivDraw;
  @BindView(R2.id.tv_segment) TextView tvSegment;
  @BindView(R2.id.ll_segment) LinearLayout llSegment;
  /**
   * A button's position in this list is the stored line-spacing index, 0 to 4.
   */
  @BindViews({R2.id.tv_line_1, R2.id.tv_line_2, R2.id.tv_line_3, R2.id.tv_line_4, R2.id.tv_line_5})
  List<TextView> viewLines;
  @BindViews({R2.id.tv_space_1, R2.id.tv_space_2, R2.id.tv_space_3, R2.id.tv_space_4, R2.id.tv_space_5})
  List<TextView> viewSpaces;
  /** In PageMode order: none, cover, scroll, simulate, vertical. */
  @BindViews({R2.id.tv_none, R2.id.tv_cover, R2.id.tv_scroll, R2.id.tv_simulate, R2.id.tv_vertical})
  List<TextView> viewPages;
  /**
   * Listed in SegmentMode order (hide, end, right), so position i maps to SegmentMode.values()[i].
   */
  @BindViews({R2.id.tv_seg_hide, R2.id.tv_seg_end, R2.id.tv_seg_right})
  List<TextView> viewSegments;

  /** The flip mode chosen here, handed to the reader on leaving; scroll is switched on by the reader. */
  private PageMode pageMode;

  @Override
  protected int getLayoutId() {
    return R.layout.read_activity_config;
  }

  @Override
  protected void initView() {
    ReadConfigManager config = ReadConfigManager.getInstance();
    select(viewLines, config.getLineSpacing());
    select(viewSpaces, config.getPagePara());
    // Scroll is kept in its own flag, so the scroll button is shown whenever that flag is on,
    // whatever the stored page mode is. Otherwise, the stored mode's ordinal picks the button.
    select(viewPages, (config.isScrollMode() ? PageMode.SCROLL : config.getPageMode()).ordinal());
    select(viewSegments, config.getSegmentMode().ordinal());
    ivKeep.setSelected(config.isKeepScreenOn());
    ivVolume.setSelected(config.isVolumeTurnPage());
    ivSingle.setSelected(config.isSingleHand());
    ivDraw.setSelected(config.isShowDraw());
    // For channel "2130", the paragraph-comment setting row is hidden, while its stored value
    // still selects the buttons above.
    if (TextUtils.equals(SettingManager.getInstance().getChannel(), "2130")) {
      llSegment.setVisibility(View.GONE);
    }
  }

  /**
   * Marks only views.get(index) as selected; an index outside the list selects nothing.
   */
  private void select(List<TextView> views, int index) {
    for (int i = 0; i < views.size(); i++) views.get(i).setSelected(i == index);
  }

  @OnClick({R2.id.tv_line_1, R2.id.tv_line_2, R2.id.tv_line_3, R2.id.tv_line_4, R2.id.tv_line_5,
      R2.id.tv_space_1, R2.id.tv_space_2, R2.id.tv_space_3, R2.id.tv_space_4, R2.id.tv_space_5,
      R2.id.tv_none, R2.id.tv_cover, R2.id.tv_simulate, R2.id.tv_vertical, R2.id.tv_scroll,
      R2.id.tv_seg_hide, R2.id.tv_seg_end, R2.id.tv_seg_right,
      R2.id.iv_keep, R2.id.iv_volume, R2.id.iv_single, R2.id.iv_draw})
  public void onClick(View v) {
    ReadConfigManager config = ReadConfigManager.getInstance();
    int i;
    // indexOf relies on View's identity equals, so a match gives the tapped button's position. The
    // assignment inside each condition carries that position into its branch.
    if ((i = viewLines.indexOf(v)) >= 0) {
      config.setLineSpacing(i);
      select(viewLines, i);
    } else if ((i = viewSpaces.indexOf(v)) >= 0) {
      config.setParagraphSpacing(i);
      select(viewSpaces, i);
    } else if ((i = viewPages.indexOf(v)) >= 0) {
      // For example, tapping tv_scroll gives index 2, which is SCROLL. That choice is kept only in
      // pageMode and is never written through setPageMode.
      pageMode = PageMode.values()[i];
      if (pageMode != PageMode.SCROLL) config.setPageMode(pageMode);
      select(viewPages, i);
    } else if ((i = viewSegments.indexOf(v)) >= 0) {
      config.setSegmentMode(SegmentMode.values()[i]);
      select(viewSegments, i);
    } else if (v == ivKeep) {
      // Each toggle flips the saved value, then reads it back for the icon, so the icon always
      // shows what was stored.
      config.setKeepScreenOn(!config.isKeepScreenOn());
      ivKeep.setSelected(config.isKeepScreenOn());
    } else if (v == ivVolume) {
      config.setVolumeTurnPage(!config.isVolumeTurnPage());
      ivVolume.setSelected(config.isVolumeTurnPage());
    } else if (v == ivSingle) {
      config.setSingleHand(!config.isSingleHand());
      ivSingle.setSelected(config.isSingleHand());
    } else if (v == ivDraw) {
      config.setShowDraw(!config.isShowDraw());
      ivDraw.setSelected(config.isShowDraw());
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Only a finishing screen posts, so merely going to the background sends nothing. pageMode is
    // null if no flip button was tapped during the visit.
    if (isFinishing()) EventBusHelper.post(new EventMessage<>(71, pageMode));
  }
}
