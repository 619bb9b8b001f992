/*
 * Shows a tab strip over a ViewPager of three ranking pages, each a fragment fetched by ARouter
 * from "/home/rank/novel" with a different bookType argument. initView creates the adapter, fills
 * it, then wires the pager and navigator, and the adapter must be filled first because the page
 * count is read at wiring time. currentPosition is shared by tab clicks, the page-change listener
 * and theme refreshes so the indicator stays on the visible page. Night mode lives in the
 * inherited isNight flag and is reapplied by building a new navigator, on event code 72 or on
 * resume when the stored mode differs. It also sets the status bar through ImmersionBar and
 * reports page start and end to analytics.
 */
package com.garrolin.apphome.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.garrolin.apphome.R;
import com.garrolin.apphome.R2;
import com.garrolin.libbase.base.fragment.BaseRxFragment;
import com.garrolin.libservice.component.common.BoldTransitionPagerTitleView;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.garrolin.libservice.ui.adapter.FragmentPagerTabAdapter;

import display.DimenUtil;

import event.EventMessage;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@Route(path = "/home/fragment/sort")
public class HomeSortFragment extends BaseRxFragment {

  @BindView(R2.id.tab)
  MagicIndicator tab;
  @BindView(R2.id.viewPager)
  ViewPager viewPager;
  @BindView(R2.id.ll_content)
  LinearLayout llContent;

  /**
   * Index of the selected page. Tab clicks and the page-change listener write it, and refreshTheme
   * reads it to put a rebuilt navigator back on the same page.
   */
  private int currentPosition = 0;
  //tab的适配器
  private FragmentPagerTabAdapter<Fragment> adapter;


  /**
   * 添加tab对应的fragment
   */
  private void addTabFragments() {
    // Empties the adapter before adding, so a second call does not stack another set of tabs on
    // top of the first.
    adapter.clear();
    // Every branch adds the same three fragments in the same order (bookType "1", "4", "2"), so
    // the tab order does not depend on currentPosition.
    if (currentPosition == 0) {//男生
      // ARouter navigation returns a plain Object, hence the cast. The bookType string reaches the
      // routed fragment as an argument.
      adapter.addFragment((Fragment) ARouter.getInstance().build("/home/rank/novel")
              .withString("bookType", "1").navigation(),
          "男生");
      adapter.addFragment((Fragment) ARouter.getInstance().build("/home/rank/novel")
              .withString("bookType", "4").navigation(),
          "女生");
      adapter.addFragment((Fragment) ARouter.getInstance().build("/home/rank/novel")
              .withString("bookType", "2").navigation(),
          "漫画");
    } else if (currentPosition == 1) {//女生
      adapter.addFragment((Fragment) ARouter.getInstance().build("/home/rank/novel")
              .withString("bookType", "1").navigation(),
          "男生");
      adapter.addFragment((Fragment) ARouter.getInstance().build("/home/rank/novel")
              .withString("bookType", "4").navigation(),
          "女生");
      adapter.addFragment((Fragment) ARouter.getInstance().build("/home/rank/novel")
              .withString("bookType", "2").navigation(),
          "漫画");
    } else {
      adapter.addFragment((Fragment) ARouter.getInstance().build("/home/rank/novel")
              .withString("bookType", "1").navigation(),
          "男生");
      adapter.addFragment((Fragment) ARouter.getInstance().build("/home/rank/novel")
              .withString("bookType", "4").navigation(),
          "女生");
      adapter.addFragment((Fragment) ARouter.getInstance().build("/home/rank/novel")
              .withString("bookType", "2").navigation(),
          "漫画");
    }

  }

  /**
   * Builds a new navigator whose title and indicator colors are fixed from isNight at creation
   * time. refreshTheme therefore swaps in a fresh one rather than recoloring the old one.
   */
  private CommonNavigator createNavigator() {
    CommonNavigator commonNavigator = new CommonNavigator(getActivity());
    commonNavigator.setScrollPivotX(0.9f);
    commonNavigator.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_trans));
    CommonNavigatorAdapter mAdapter = new CommonNavigatorAdapter() {

      @Override
      public int getCount() {
        // The null guard gives zero tabs when the adapter has no tab list yet.
        return adapter.getTabList() == null ? 0 : adapter.getTabList().size();
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        BoldTransitionPagerTitleView simplePagerTitleView = new BoldTransitionPagerTitleView(context);
        // Indexes the same tab list that getCount sized, so index always falls within it.
        simplePagerTitleView.setText(adapter.getTabList().get(index).getTabTitle());
        simplePagerTitleView.setTextSize(17);
        simplePagerTitleView.setPadding(SizeUtils.dp2px(27), 0, SizeUtils.dp2px(27), 0);
        simplePagerTitleView
                .setNormalColor(ContextCompat
                        .getColor(getActivity(), isNight ? R.color.text_title_night : R.color.text_title));
        simplePagerTitleView
                .setSelectedColor(ContextCompat
                        .getColor(getActivity(), isNight ? R.color.text_style_night : R.color.text_style));
        // A click only moves the pager. The page-change listener then records the same index
        // again.
        simplePagerTitleView.setOnClickListener(view -> selectTab(index, view));
        return simplePagerTitleView;
      }

      private void selectTab(int index, View view) {
        currentPosition = index;
        viewPager.setCurrentItem(currentPosition);
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 22dp width set below rather than at the width
        // of the title text.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(DimenUtil.dip2px(context, 2));
        indicator.setLineWidth(DimenUtil.dip2px(context, 22));
        indicator.setRoundRadius(DimenUtil.dip2px(context, 2));
        indicator
                .setColors(Color.parseColor(isNight ? "#DD5A6E" : "#FF2E5A"));
        return indicator;
      }
    };
    commonNavigator.setAdapter(mAdapter);
    return commonNavigator;
  }

  /**
   * 初始化ViewPager
   */
  private void initViewPager() {
    // The limit equals the page count (3 here), so every page stays created while the user
    // switches tabs.
    viewPager.setOffscreenPageLimit(adapter.getCount());
    viewPager.setAdapter(adapter);
    tab.setNavigator(createNavigator());
    // Binding forwards the pager's scroll and selection events to the indicator. The navigator is
    // set first so those events have views to update.
    ViewPagerHelper.bind(tab, viewPager);
    // 默认选中
    viewPager.setCurrentItem(currentPosition);
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Keeps currentPosition in step with swipes as well as clicks.
        currentPosition = position;
      }
    });
  }

  private void refreshTheme() {
    // A new navigator starts at its first tab, so the next line moves it back to the page actually
    // shown.
    tab.setNavigator(createNavigator());
    tab.onPageSelected(currentPosition);
    if (isNight) {
      llContent.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_white_night));
    } else {
      llContent.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_white));
    }

  }

  @Override
  protected int getLayoutId() {
    return R.layout.home_fragment_sort;
  }

  @Override
  protected boolean useEventBus() {
    return true;
  }

  @Override
  protected void initTheme() {
    super.initTheme();
    // On first setup the status bar font is always dark, whatever the night-mode setting.
    ImmersionBar.with(this)
        .statusBarColor(LoginManager.getInstance().isNightMode() ? R.color.color_white_night : R.color.white)
        .statusBarDarkFont(true)
        .init();
  }

  @Override
  protected void initView() {
    adapter = new FragmentPagerTabAdapter<>(getChildFragmentManager());
    addTabFragments();
    initViewPager();
  }

  @Override
  protected void onEvent(EventMessage event) {
    // Event code 72 rereads night mode from LoginManager and rebuilds the themed views.
    if(event.getCode() == 72){
      isNight = LoginManager.getInstance().isNightMode();
      refreshTheme();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // When the fragment is shown again, the status bar is reset, with a dark font only in day
    // mode.
    if (!hidden) {
      ImmersionBar.with(this).statusBarColor(LoginManager.getInstance().isNightMode() ? R.color.color_white_night : R.color.color_white)
              .statusBarDarkFont(!LoginManager.getInstance().isNightMode())
              .init();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The status bar is restyled on resume only while the main tab index is 2.
    if (LoginManager.getInstance().getMainTabIndex() == 2) {
      ImmersionBar.with(this).statusBarColor(LoginManager.getInstance().isNightMode() ? R.color.color_white_night : R.color.white)
              .statusBarDarkFont(!LoginManager.getInstance().isNightMode())
              .init();
    }
    // Paired with onPageEnd in onPause under the same page name.
    MobclickAgent.onPageStart("MainCommunity");
    // Catches a night-mode change made while this fragment was not resumed, and refreshes only
    // when the mode actually differs.
    if (LoginManager.getInstance().isNightMode() != isNight) {
      isNight = LoginManager.getInstance().isNightMode();
      refreshTheme();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("MainCommunity");
  }

}
