/*
 * Shows a centred end-of-list message, coloured for day or night.
 */
package com.garrolin.apphome.component.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.garrolin.apphome.R;
import com.garrolin.libservice.helper.manager.LoginManager;

/** 频道页底部的结束语 */
public class LibraryEndView extends TextView {
    public LibraryEndView(Context context) {
        super(context);
        setText(R.string.library_end);
        setGravity(Gravity.CENTER);
        setPadding(0, SizeUtils.dp2px(16), 0, SizeUtils.dp2px(24));
        // Uses the mode at creation; a later mode change shows only when setNight is called.
        setNight(LoginManager.getInstance().isNightMode());
    }

    public void setNight(boolean night) {
        // Night uses the title night colour, day the grey text_888.
        setTextColor(ContextCompat.getColor(getContext(), night ? R.color.text_title_night : R.color.text_888));
    }
}
