/*
 * Receives both the clicked LibraryItem and the LibraryFrame that holds it.
 */
package com.garrolin.apphome.ui.interfaces;

import com.garrolin.libservice.server.entity.home.LibraryFrame;
import com.garrolin.libservice.server.entity.home.LibraryItem;

/** An item of a library block was clicked. */
public interface OnJumpListener {
    void onJump(LibraryItem item, LibraryFrame libraryFrame);
}
