/*
 * Stacks up to four items one per row, each filling the full width.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 竖排列表 */
public class LibraryLinearView extends BaseLibraryView {
    public LibraryLinearView(Context context, String pageName, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // The single column count of 1 repeats for every row.
        super(context, libraryFrame, jumpListener, 4, 0, 1);
    }
}
