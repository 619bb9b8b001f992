/*
 * Offers two choices under a title chosen by type: index 0 hands the given result to the listener,
 * and index 1 makes no callback. Every type other than 9 gets the reading text.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;

import com.garrolin.libbase.base.dialog.BaseBottomDialog;
import com.garrolin.libservice.server.entity.common.AdConfig;
import com.garrolin.libservice.server.entity.common.result.AdShowResult;

/** Offers a reward video: type 6 while reading, 9 before the first paid chapter. */
public class ReadingAdDialog extends BaseBottomDialog {
  public interface onAdListener {
    void showAd(AdShowResult result);
  }

  public ReadingAdDialog(Activity activity, int type, AdConfig config, AdShowResult result, onAdListener listener) {
    super(activity, type == 9 ? "下一章开始收费，看段视频领取阅读福利" : "读累了？看段视频领取阅读福利",
        new String[]{"观看视频", "继续阅读"}, 0, index -> {
          if (index == 0) listener.showAd(result);
        });
  }
}
