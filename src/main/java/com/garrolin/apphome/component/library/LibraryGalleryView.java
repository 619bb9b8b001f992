/*
 * Shows up to ten of the frame's items in one horizontally scrolling row of 96dp cells.
 */
package com.garrolin.apphome.component.library;

import android.app.Activity;
import android.content.Context;

import com.garrolin.apphome.ui.interfaces.OnJumpListener;
import com.garrolin.libservice.server.entity.home.LibraryFrame;
import com.garrolin.libservice.server.entity.home.LibraryItem;

import java.util.ArrayList;

/** 横向滑动的画廊；条目、区块名与 id 都取自 libraryFrame */
public class LibraryGalleryView extends BaseLibraryView {
    public LibraryGalleryView(Context context, ArrayList<LibraryItem> list, Activity activity, String pageName, String name, String regionId, LibraryFrame libraryFrame, OnJumpListener jumpListener) {
        // pageHeight 0 with no rows selects the base class's scrolling row.
        super(context, libraryFrame, jumpListener, 10, 0);
    }
}
