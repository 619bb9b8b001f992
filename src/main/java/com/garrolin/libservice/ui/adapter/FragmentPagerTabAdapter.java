/*
 * Pager adapter that keeps fragments and their titles in one list; clear and addFragment edit that
 * list and then call notifyDataSetChanged, while getItem and getCount read it by position, so page
 * order is insertion order.
 */
package com.garrolin.libservice.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of a ViewPager in the order they were added, each with its tab title. */
public class FragmentPagerTabAdapter<T extends Fragment> extends FragmentPagerAdapter {
  private final List<Tab<T>> tabList = new ArrayList<>();

  /**
   * The one-argument FragmentPagerAdapter constructor is deprecated in androidx, hence the
   * suppression.
   */
  @SuppressWarnings("deprecation")
  public FragmentPagerTabAdapter(FragmentManager fm) {
    super(fm);
  }

  public void clear() {
    tabList.clear();
    notifyDataSetChanged();
  }

  public void addFragment(T fragment, String title) {
    tabList.add(new Tab<>(fragment, title));
    notifyDataSetChanged();
  }

  /**
   * Returns the live list, not a copy; changing it directly skips notifyDataSetChanged.
   */
  public List<Tab<T>> getTabList() {
    return tabList;
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
    return tabList.get(position).fragment;
  }

  @Override
  public int getCount() {
    return tabList.size();
  }

  /**
   * Pairs a page with its title; only the title has a public getter, so pages are reached through
   * getItem.
   */
  public static class Tab<T> {
    private final T fragment;
    private final String tabTitle;

    Tab(T fragment, String tabTitle) {
      this.fragment = fragment;
      this.tabTitle = tabTitle;
    }

    public String getTabTitle() {
      return tabTitle;
    }
  }
}
