/*
 * Lays out up to six items as two rows of three equal columns.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 三列两行 */
public class LibrarySixView extends BaseLibraryView {
    public LibrarySixView(Context context, String pageName, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // Four items give a full first row and one item plus two blanks below.
        super(context, libraryFrame, jumpListener, 6, 0, 3);
    }
}
