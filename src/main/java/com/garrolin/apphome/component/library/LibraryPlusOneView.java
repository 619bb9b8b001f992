/*
 * Gives the first item a full-width row and the next three a row of three columns.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 一个大图加一行三个 */
public class LibraryPlusOneView extends BaseLibraryView {
    public LibraryPlusOneView(Context context, String pageName, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // rows {1, 3} with count 4 uses each entry exactly once.
        super(context, libraryFrame, jumpListener, 4, 0, 1, 3);
    }
}
