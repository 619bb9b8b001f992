/*
 * Lays out up to four items as two rows of two equal columns.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 两列两行 */
public class LibraryDoubleView extends BaseLibraryView {
    public LibraryDoubleView(Context context, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // Three items leave the second row's right half blank.
        super(context, libraryFrame, jumpListener, 4, 0, 2);
    }
}
