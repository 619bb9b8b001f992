/*
 * Lays out up to nine items as three rows of three equal columns.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 三列九宫格 */
public class LibraryNineView extends BaseLibraryView {
    public LibraryNineView(Context context, String pageName, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // Eight items leave the last cell blank rather than widening the others.
        super(context, libraryFrame, jumpListener, 9, 0, 3);
    }
}
