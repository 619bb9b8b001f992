/*
 * Shows up to five frame items as a ViewPager, one item per 100dp-tall page.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.blankj.utilcode.util.SizeUtils;
import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 后续位置的轮播：矮一些 */
public class LibraryBannerSimpleView extends BaseLibraryView {
    public LibraryBannerSimpleView(Context context, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // No rows are given; the positive height alone selects the pager.
        super(context, libraryFrame, jumpListener, 5, SizeUtils.dp2px(100));
    }
}
