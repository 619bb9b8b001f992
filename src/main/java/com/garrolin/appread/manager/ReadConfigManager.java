// placeholder: reader-engine writes this
package com.garrolin.appread.manager;

import com.garrolin.appread.server.entity.reading.PageMode;
import com.garrolin.appread.server.entity.reading.PageStyle;
import com.garrolin.appread.server.entity.reading.SegmentMode;
import com.garrolin.appread.server.entity.reading.TtsRes;

import java.util.List;

public class ReadConfigManager {
  private static final ReadConfigManager INSTANCE = new ReadConfigManager();

  public static ReadConfigManager getInstance() {
    return INSTANCE;
  }

  public PageStyle getPageStyle() {
    return PageStyle.BG_WHITE;
  }

  public int getVoiceIndex() {
    return 0;
  }

  public int getEmotionIndex() {
    return 0;
  }

  public void setEmotionIndex(int index) {
  }

  public int getListenSpeed() {
    return 0;
  }

  public void setTtsResList(List<TtsRes> list) {
  }

  public boolean isScrollMode() {
    return false;
  }

  public PageMode getPageMode() {
    return PageMode.COVER;
  }

  public SegmentMode getSegmentMode() {
    return SegmentMode.END;
  }
}
