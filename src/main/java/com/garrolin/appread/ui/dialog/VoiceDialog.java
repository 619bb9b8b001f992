/*
 * A bottom option dialog listing ReadingActivity's voice names with the stored voice index
 * preselected; the picked index goes to the listener.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;

import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.ui.activity.ReadingActivity;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;

/** Picks the listening voice. */
public class VoiceDialog extends BaseBottomDialog {
  public VoiceDialog(Activity activity, OnOptionListener listener) {
    super(activity, "选择声音", ReadingActivity.VOICE_ROLE_NAMES, ReadConfigManager.getInstance().getVoiceIndex(), listener);
  }
}
