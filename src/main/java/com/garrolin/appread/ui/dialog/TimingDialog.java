/*
 * Shows a minute count and a seek bar, then dismisses and hands the chosen minutes to the listener
 * when the start row is clicked.
 */
package com.garrolin.appread.ui.dialog;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrolin.appread.ui.activity.ReadingActivity;
import com.garrolin.libbase.base.dialog.BaseBottomDialog;

/** The listening sleep timer: 1 to 40 minutes, 12 at first. */
public class TimingDialog extends BaseBottomDialog {
  private final OnOptionListener listener;
  private int minutes = ReadingActivity.DEFAULT_COUNTDOWN_MINUTES;

  public TimingDialog(Activity activity, OnOptionListener listener) {
    super(activity);
    this.listener = listener;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    setTitle("定时关闭");
    TextView value = addRow(minutes + "分钟", true, null);
    SeekBar bar = new SeekBar(getContext());
    // Progress runs from 0 to MAX - 1 and maps to minutes by adding one, so the bar covers 1 to
    // MAX minutes and never 0.
    bar.setMax(ReadingActivity.MAX_COUNTDOWN_MINUTES - 1);
    // Set before the listener is attached, so no change callback fires for it; the row above
    // already shows the start value.
    bar.setProgress(minutes - 1);
    bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        minutes = progress + 1;
        value.setText(minutes + "分钟");
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    box.addView(bar);
    addRow("开始", false, v -> {
      dismiss();
      listener.onOption(minutes);
    });
  }
}
