/*
 * Lays out up to six items as three rows of two equal columns.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 两列文字行 */
public class LibraryLineView extends BaseLibraryView {
    public LibraryLineView(Context context, String pageName, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // Five items leave the third row with one item and a blank half.
        super(context, libraryFrame, jumpListener, 6, 0, 2);
    }
}
