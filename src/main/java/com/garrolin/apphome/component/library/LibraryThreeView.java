/*
 * Lays out up to three items side by side in one row of equal columns.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;

import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;

/** 一行三个 */
public class LibraryThreeView extends BaseLibraryView {
    public LibraryThreeView(Context context, String pageName, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // With one item, two thirds of the row stay blank.
        super(context, libraryFrame, jumpListener, 3, 0, 3);
    }
}
