/*
 * Shows the emotion names as a single-choice list that opens at the stored index. A choice is
 * saved to ReadConfigManager before the listener gets its name, so the listener already sees the
 * new index.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;

import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.ui.activity.ReadingActivity;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;

/** Picks the listening emotion, stores it, then hands its name over. */
public class EmotionDialog extends BaseBottomDialog {
  public interface OnEmotionListener {
    void onEmotion(String name);
  }

  public EmotionDialog(Activity activity, OnEmotionListener listener) {
    super(activity, "选择语气", ReadingActivity.EMOTION_NAMES, ReadConfigManager.getInstance().getEmotionIndex(), index -> {
      ReadConfigManager.getInstance().setEmotionIndex(index);
      listener.onEmotion(ReadingActivity.EMOTION_NAMES[index]);
    });
  }
}
