/*
 * Binds each page theme to four color resource ids, for buttons, text, toolbars and background.
 * The getters return the ids, which still have to be resolved against a Context.
 */
package com.garrolin.appread.server.entity.reading;

import androidx.annotation.ColorRes;

import com.garrolin.appread.R;

/** The reader's page themes, in the order the style buttons show them. */
public enum PageStyle {
  /**
   * Constructor arguments run button, font, tool, then background, so swapping two of them puts a
   * color on the wrong element.
   */
  BG_WHITE(R.color.read_button_white, R.color.read_font_white, R.color.read_tool_white, R.color.read_bg_white),
  BG_YELLOW(R.color.read_button_yellow, R.color.read_font_yellow, R.color.read_tool_yellow, R.color.read_bg_yellow),
  BG_GREEN(R.color.read_button_green, R.color.read_font_green, R.color.read_tool_green, R.color.read_bg_green),
  BG_NIGHT(R.color.read_button_night, R.color.read_font_night, R.color.read_tool_night, R.color.read_bg_night);

  private final int buttonColor;
  private final int fontColor;
  private final int toolColor;
  private final int bgColor;

  PageStyle(int buttonColor, int fontColor, int toolColor, int bgColor) {
    this.buttonColor = buttonColor;
    this.fontColor = fontColor;
    this.toolColor = toolColor;
    this.bgColor = bgColor;
  }

  @ColorRes
  public int getButtonColor() {
    return buttonColor;
  }

  @ColorRes
  public int getFontColor() {
    return fontColor;
  }

  @ColorRes
  public int getToolColor() {
    return toolColor;
  }

  @ColorRes
  public int getBgColor() {
    return bgColor;
  }
}
