/*
 * Groups the lines of a chapter's pages into one unit per paragraph for listening, and records the
 * page each line sits on. This lets reading start from a given page and lets the view follow the
 * part being spoken. progress is an offset that is compared with Line.getStart().
 */
package com.garrolin.appread.server.entity;

import com.garrolin.appread.server.entity.reading.Line;
import com.garrolin.appread.server.entity.reading.TxtPage;

import java.util.ArrayList;
import java.util.List;

/** One paragraph of the chapter as the listening service speaks it. */
public class ListenUnit {
  private final int index;
  private final List<Line> lines = new ArrayList<>();
  /**
   * Runs parallel to lines: entry i is the page index of lines.get(i).
   */
  private final List<Integer> linePages = new ArrayList<>();
  private boolean skip;
  private int progress;

  private ListenUnit(int index) {
    this.index = index;
  }

  /** The units of a chapter's pages, one per paragraph, at the paragraph's index. */
  public static ArrayList<ListenUnit> fromPages(List<TxtPage> pages) {
    ArrayList<ListenUnit> units = new ArrayList<>();
    ListenUnit unit = null;
    for (int p = 0; p < pages.size(); p++) {
      for (Line line : pages.get(p).getLines()) {
        // Lines with a negative index belong to no paragraph and are left out.
        if (line.getCommentIndex() < 0) continue;
        if (unit == null || unit.index != line.getCommentIndex()) {
          unit = new ListenUnit(line.getCommentIndex());
          units.add(unit);
        }
        unit.lines.add(line);
        unit.linePages.add(p);
      }
    }
    return units;
  }

  /** The paragraph's index, also the index of its lines (Line.getCommentIndex()). */
  public int getIndex() {
    return index;
  }

  public String getContent() {
    StringBuilder sb = new StringBuilder();
    for (Line line : lines) sb.append(line.getText());
    // Ideographic spaces and ordinary spaces are removed from the start of the text only.
    return sb.toString().replaceFirst("^[\u3000 ]+", "");
  }

  public List<Line> getLines() {
    return lines;
  }

  public int getFirstPageIndex() {
    return linePages.isEmpty() ? 0 : linePages.get(0);
  }

  public int getLastPageIndex() {
    return linePages.isEmpty() ? 0 : linePages.get(linePages.size() - 1);
  }

  public boolean isSkip() {
    return skip;
  }

  public void setSkip(boolean skip) {
    this.skip = skip;
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  /** Moves the read position to the start of the line that holds the given progress. */
  public void findProgress(int progress) {
    int start = 0;
    for (Line line : lines) {
      // With line starts 0, 20 and 40, progress 25 gives 20, while a progress before every start
      // leaves 0.
      if (line.getStart() > progress) break;
      start = line.getStart();
    }
    this.progress = start;
  }

  /** Reading starts at the given page: the part of the paragraph on earlier pages is skipped. */
  public void findProgressByPage(int pagePos) {
    skip = false;
    progress = 0;
    for (int i = 0; i < lines.size(); i++) {
      if (linePages.get(i) >= pagePos) {
        progress = lines.get(i).getStart();
        // skip is set only when the page begins partway into the paragraph; if no line reaches
        // pagePos, the unit reads from 0 with skip false.
        skip = progress > 0;
        return;
      }
    }
  }
}
