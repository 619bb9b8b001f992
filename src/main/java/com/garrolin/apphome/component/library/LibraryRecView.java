/*
 * Gives the first item a full-width row, then lays the next four out two per row.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 一个大图加两列 */
public class LibraryRecView extends BaseLibraryView {
    public LibraryRecView(Context context, String pageName, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // The last entry, 2, repeats: five items give rows of 1, 2 and 2.
        super(context, libraryFrame, jumpListener, 5, 0, 1, 2);
    }
}
