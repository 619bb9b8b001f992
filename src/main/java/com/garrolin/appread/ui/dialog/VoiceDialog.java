package com.garrolin.appread.ui.dialog;

import android.app.Activity;

import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;

/** Picks the listening voice. */
public class VoiceDialog extends BaseBottomDialog {
  static final String[] VOICES = {"校园女神", "成熟大叔", "冰清御姐", "快乐男孩", "温柔淑女", "沧桑二叔", "邻家姐姐", "开朗青年"};

  public VoiceDialog(Activity activity, OnOptionListener listener) {
    super(activity, "选择声音", VOICES, ReadConfigManager.getInstance().getVoiceIndex(), listener);
  }
}
