/*
 * Builds a popup docked at the bottom of the screen on XPopup's BasePopupView. A subclass may
 * supply its own single child view; otherwise onCreate builds a vertical box holding an optional
 * title row and one clickable row per option. Either way the first child is pinned to the bottom,
 * given a day or night background, and made to consume its own taps, while a tap on the popup
 * itself dismisses it. In night mode, text drawn in the title colour is recoloured throughout the
 * content tree. Option rows dismiss first and then report their index.
 */
package com.garrolin.libbase.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrolin.libservice.R;
import com.garrolin.libservice.helper.manager.LoginManager;
import com.lxj.xpopup.core.BasePopupView;

/**
 * A popup docked at the bottom of the screen. Its content is either the subclass's layout or a
 * title over rows of text (a list of choices); a tap outside the content closes it.
 */
public class BaseBottomDialog extends BasePopupView {
  public interface OnCommonListener {
    void onConfirm();

    void onCancel();
  }

  /** A row of a list of choices was picked. */
  public interface OnOptionListener {
    void onOption(int index);
  }

  /**
   * Read once when the dialog object is built, so switching night mode later does not change an
   * instance that already exists.
   */
  protected final boolean night = LoginManager.getInstance().isNightMode();
  /**
   * Created only when onCreate finds no child, and addRow and setTitle add to it, so they can be
   * called only after onCreate has built it.
   */
  protected LinearLayout box;
  private final String title;
  private final String[] options;
  private final int selected;
  private final OnOptionListener listener;

  public BaseBottomDialog(Context context) {
    // Sets no title, no options and no selection (-1 matches no index), so a subclass that adds
    // its own child gets only the docking and theming.
    this(context, null, new String[0], -1, null);
  }

  /** A list of choices; picking one closes the dialog, then tells the listener its index. */
  public BaseBottomDialog(Context context, String title, String[] options, int selected, OnOptionListener listener) {
    super(context);
    this.title = title;
    this.options = options;
    this.selected = selected;
    this.listener = listener;
  }

  @Override
  protected void onCreate() {
    // A child that is already present means the subclass supplied its own content, so only an
    // empty popup gets the title-and-options box.
    if (getChildCount() == 0) {
      box = new LinearLayout(getContext());
      box.setOrientation(LinearLayout.VERTICAL);
      addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      setTitle(title);
      for (int i = 0; i < options.length; i++) {
        // A copy made on each pass, because the lambda needs an effectively final index.
        int index = i;
        addRow(options[i], i == selected, v -> {
          dismiss();
          if (listener != null) listener.onOption(index);
        });
      }
    }
    // The cast below relies on this child carrying FrameLayout.LayoutParams, as the box added
    // above does.
    View content = getChildAt(0);
    ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = Gravity.BOTTOM;
    content.setBackgroundColor(ContextCompat.getColor(getContext(), night ? R.color.color_white_night : R.color.color_white));
    // The content consumes its own taps, so only taps outside it reach the popup's listener below
    // and dismiss it.
    content.setClickable(true);
    setOnClickListener(v -> dismiss());
    if (night) toNight(content);
  }

  /** Dark text of a layout turns light on the night background. */
  private void toNight(View view) {
    // Only text whose current colour equals text_title exactly is switched; other colours, such as
    // a selected row's accent or the grey title, stay as they are.
    if (view instanceof TextView && ((TextView) view).getCurrentTextColor()
        == ContextCompat.getColor(getContext(), R.color.text_title)) {
      ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.text_title_night));
    }
    // Recurses depth-first through every descendant; for a plain view the instanceof test in the
    // loop condition ends the loop at once.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      toNight(((ViewGroup) view).getChildAt(i));
    }
  }

  protected void setTitle(String text) {
    // A null title adds no row, so the list begins directly with the options.
    if (text == null) return;
    TextView view = addRow(text, false, null);
    view.setTextSize(13);
    view.setTextColor(ContextCompat.getColor(getContext(), R.color.text_777));
  }

  /** A row of the list; a selected row is drawn in the accent colour. */
  protected TextView addRow(String text, boolean selected, View.OnClickListener click) {
    TextView row = new TextView(getContext());
    row.setText(text);
    row.setGravity(Gravity.CENTER);
    row.setTextSize(16);
    // 48dp converted to pixels, e.g. 48 * 3.0 = 144 px at density 3; the int cast truncates any
    // fraction.
    row.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
    row.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.text_style : R.color.text_title));
    row.setOnClickListener(click);
    box.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    return row;
  }
}
