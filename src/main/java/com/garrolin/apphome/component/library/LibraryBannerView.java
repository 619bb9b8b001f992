/*
 * Shows up to five items as a pager whose height follows the screen width.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 首位轮播：整宽大图，高宽比 126/357 */
public class LibraryBannerView extends BaseLibraryView {
    public LibraryBannerView(Context context, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // Width minus 18dp of side padding, times 126/357: 1080px at density 3 gives (1080 − 54) ×
        // 126 / 357 = 362px.
        super(context, libraryFrame, jumpListener, 5, (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(18)) * 126 / 357);
    }
}
