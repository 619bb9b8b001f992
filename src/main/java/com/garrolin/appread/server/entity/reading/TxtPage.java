/*
 * Holds one page of a chapter: its laid-out lines plus two lists of draws. Callers fill all three
 * through the getters, which return the live lists rather than copies.
 */
package com.garrolin.appread.server.entity.reading;

import com.garrolin.libservice.server.entity.read.Chapter;
import com.garrolin.libservice.server.entity.read.NovelDraw;

import java.util.ArrayList;
import java.util.List;

/** One page of a chapter; type 0 is a text page, 1 the page of a locked chapter. */
public class TxtPage {
  private final Chapter chapter;
  private final int type;
  private final List<Line> lines = new ArrayList<>();
  private final List<NovelDraw> preDraws = new ArrayList<>();
  private final List<NovelDraw> draws = new ArrayList<>();
  /**
   * Null until setSegments is called, so getSegments returns null for a page that never received
   * counts.
   */
  private ArrayList<SegmentNum> segments;

  public TxtPage(Chapter chapter, int type) {
    this.chapter = chapter;
    this.type = type;
  }

  public Chapter getChapter() {
    return chapter;
  }

  /**
   * Delegates to chapter, so the chapter passed to the constructor must not be null.
   */
  public int getChapter_id() {
    return chapter.getChapterId();
  }

  public int getChapterSort() {
    return chapter.getSortNum();
  }

  public String getChapter_name() {
    return chapter.getChapterName();
  }

  public int getType() {
    return type;
  }

  public List<Line> getLines() {
    return lines;
  }

  public List<SegmentNum> getSegments() {
    return segments;
  }

  public void setSegments(ArrayList<SegmentNum> segments) {
    this.segments = segments;
  }

  public List<NovelDraw> getPreDraws() {
    return preDraws;
  }

  public List<NovelDraw> getDraws() {
    return draws;
  }
}
