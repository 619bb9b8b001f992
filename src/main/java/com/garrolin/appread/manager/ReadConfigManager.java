/*
 * Reads and writes the reader's settings as key-value pairs in Hawk. Each getter goes to storage
 * on every call instead of caching, so the next get sees what a setter stored. Enum settings are
 * stored as ordinals and turned back with values()[…], and getPageModeName and getThemeName index
 * their name arrays by those same ordinals.
 */
package com.garrolin.appread.manager;

import com.garrolin.appread.server.entity.reading.PageMode;
import com.garrolin.appread.server.entity.reading.PageStyle;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.appread.server.entity.reading.TtsRes;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/** The reader's settings, kept with Hawk. */
public class ReadConfigManager {
  /**
   * Created eagerly when the class loads; every caller shares this one object, which holds no
   * state of its own.
   */
  private static final ReadConfigManager INSTANCE = new ReadConfigManager();
  /**
   * Indexed by PageMode ordinal in getPageModeName, so its order must follow the order of the
   * enum's constants.
   */
  public static final String[] PAGE_MODE_NAMES = {"无", "左右滑动", "上下滑动", "仿真翻页", "上下翻页"};
  /**
   * Indexed by PageStyle ordinal in getThemeName, so a style with no entry here throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final String[] THEME_NAMES = {"白色", "黄色", "绿色", "夜间"};

  public static ReadConfigManager getInstance() {
    return INSTANCE;
  }

  public PageStyle getPageStyle() {
    // The stored ordinal picks the constant, so reordering PageStyle changes what saved values
    // mean; the default of 0 is the first style.
    return PageStyle.values()[Hawk.get("read_page_style", 0)];
  }

  public void setPageStyle(PageStyle style) {
    Hawk.put("read_page_style", style.ordinal());
  }

  /** Colour resource of the page background of the current style. */
  public int getPageBackground() {
    return getPageStyle().getBgColor();
  }

  public PageMode getPageMode() {
    // Defaults to COVER when nothing is stored.
    return PageMode.values()[Hawk.get("read_page_mode", PageMode.COVER.ordinal())];
  }

  public void setPageMode(PageMode mode) {
    Hawk.put("read_page_mode", mode.ordinal());
  }

  /** Reading in a list; kept apart from the page mode, which it leaves as it was. */
  public boolean isScrollMode() {
    return Hawk.get("read_scroll_mode", false);
  }

  public void setScrollMode(boolean scroll) {
    Hawk.put("read_scroll_mode", scroll);
  }

  public SegmentMode getSegmentMode() {
    return SegmentMode.values()[Hawk.get("read_segment_mode", SegmentMode.END.ordinal())];
  }

  public void setSegmentMode(SegmentMode mode) {
    Hawk.put("read_segment_mode", mode.ordinal());
  }

  /** Font size in sp, 12 to 40. */
  public int getTextSize() {
    // Defaults to 18; setTextSize stores whatever it is given, so the range is up to callers.
    return Hawk.get("read_text_size", 18);
  }

  public void setTextSize(int size) {
    Hawk.put("read_text_size", size);
  }

  /** Line spacing level 0-4. */
  public int getLineSpacing() {
    return Hawk.get("read_line_spacing", 2);
  }

  public void setLineSpacing(int level) {
    Hawk.put("read_line_spacing", level);
  }

  /** Paragraph spacing and page margin level 0-4. */
  public int getPagePara() {
    return Hawk.get("read_para_spacing", 2);
  }

  /** The level; the 0-99 spacing bar stands at 20 times it. */
  public int getParaSpacing() {
    return getPagePara();
  }

  public void setParagraphSpacing(int level) {
    Hawk.put("read_para_spacing", level);
  }

  public boolean isFollowSystem() {
    return Hawk.get("read_follow_system", true);
  }

  public void setFollowSystem(boolean follow) {
    Hawk.put("read_follow_system", follow);
  }

  /** Brightness 0-255. */
  public int getBrightness() {
    // Defaults to 128; saveBrightness stores the value as it is given.
    return Hawk.get("read_brightness", 128);
  }

  public void saveBrightness(int brightness) {
    Hawk.put("read_brightness", brightness);
  }

  public boolean isKeepScreenOn() {
    return Hawk.get("read_keep_screen", false);
  }

  public void setKeepScreenOn(boolean on) {
    Hawk.put("read_keep_screen", on);
  }

  public boolean isVolumeTurnPage() {
    return Hawk.get("read_volume_turn", false);
  }

  public void setVolumeTurnPage(boolean on) {
    Hawk.put("read_volume_turn", on);
  }

  /** Single-hand mode: a tap anywhere but the centre turns to the next page. */
  public boolean isSingleHand() {
    // PageView reads this on every side tap, so a change applies from the next tap.
    return Hawk.get("read_single_hand", false);
  }

  public void setSingleHand(boolean on) {
    Hawk.put("read_single_hand", on);
  }

  /** Lucky draws show between the pages. */
  public boolean isShowDraw() {
    // PageView.onPageShown checks this before adding the insert container; it defaults to true.
    return Hawk.get("read_show_draw", true);
  }

  public void setShowDraw(boolean on) {
    Hawk.put("read_show_draw", on);
  }

  /** 0 full screen, 1 status bar hidden, 2 both bars shown black. */
  public int getStatusBarMode() {
    return Hawk.get("read_bar_mode", 0);
  }

  public int getNotchHeight() {
    return Hawk.get("read_notch_height", 0);
  }

  public void setNotchHeight(int height) {
    Hawk.put("read_notch_height", height);
  }

  public boolean isNight() {
    return Hawk.get("read_night", false);
  }

  public void setNightMode(boolean night) {
    Hawk.put("read_night", night);
  }

  public int getVoiceIndex() {
    return Hawk.get("read_voice", 0);
  }

  public void setVoiceIndex(int index) {
    Hawk.put("read_voice", index);
  }

  public int getEmotionIndex() {
    return Hawk.get("read_emotion", 0);
  }

  public void setEmotionIndex(int index) {
    Hawk.put("read_emotion", index);
  }

  public List<TtsRes> getTtsResList() {
    // When nothing is saved, the caller gets a new empty list rather than null.
    return Hawk.get("read_tts_res", new ArrayList<>());
  }

  public void setTtsResList(List<TtsRes> list) {
    Hawk.put("read_tts_res", list);
  }

  public int getTipShowCount() {
    return Hawk.get("read_tip_count", 0);
  }

  /** Listening speed 0-13. */
  public int getListenSpeed() {
    return Hawk.get("read_listen_speed", 2);
  }

  public void setListenSpeed(int speed) {
    Hawk.put("read_listen_speed", speed);
  }

  /** Sleep timer in minutes, 0 = off. */
  public void setListenTimer(int minutes) {
    Hawk.put("read_listen_timer", minutes);
  }

  public String getPageModeName() {
    // The scroll flag takes priority over the stored page mode when the name is chosen.
    return PAGE_MODE_NAMES[isScrollMode() ? PageMode.SCROLL.ordinal() : getPageMode().ordinal()];
  }

  public String getThemeName() {
    return THEME_NAMES[getPageStyle().ordinal()];
  }
}
