/*
 * Lays out up to eight items as two rows of four equal columns.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 四列两行 */
public class LibraryGridView extends BaseLibraryView {
    public LibraryGridView(Context context, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // Fewer items leave blank cells, so each cell stays a quarter wide.
        super(context, libraryFrame, jumpListener, 8, 0, 4);
    }
}
