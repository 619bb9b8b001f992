/*
 * Puts up to eight items in one horizontally scrolling row of fixed 96dp cells.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 横向滑动的漫画封面 */
public class LibraryMangaView extends BaseLibraryView {
    public LibraryMangaView(Context context, String pageName, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // No rows and a pageHeight of 0 select the scrolling row.
        super(context, libraryFrame, jumpListener, 8, 0);
    }
}
