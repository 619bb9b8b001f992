package com.garrolin.appread.ui.dialog;

import android.app.Activity;

import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;

/** Picks the listening emotion, stores it, then hands its name over. */
public class EmotionDialog extends BaseBottomDialog {
  public interface OnEmotionListener {
    void onEmotion(String name);
  }

  private static final String[] EMOTIONS = {"通用", "绿茶", "傲娇", "娇媚", "故事", "电台"};

  public EmotionDialog(Activity activity, OnEmotionListener listener) {
    super(activity, "选择语气", EMOTIONS, ReadConfigManager.getInstance().getEmotionIndex(), index -> {
      ReadConfigManager.getInstance().setEmotionIndex(index);
      listener.onEmotion(EMOTIONS[index]);
    });
  }
}
