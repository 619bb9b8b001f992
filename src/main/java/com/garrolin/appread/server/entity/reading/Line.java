/*
 * Describes one laid-out text line as an immutable, serializable value whose fields are all fixed
 * in the constructor.
 */
package com.garrolin.appread.server.entity.reading;

import java.io.Serializable;

/** One laid-out line of a page: its text, its paragraph and where it sits on the page. */
public class Line implements Serializable {
  private final String text;
  private final int commentIndex;
  /**
   * Together with commentIndex, this places the line in the chapter text; for example, start 12 in
   * paragraph 3 means the line begins at that paragraph's thirteenth character.
   */
  private final int start;
  private final float top;
  private final float width;
  private final boolean title;
  private final boolean paragraphEnd;

  public Line(String text, int commentIndex, int start, float top, float width, boolean title, boolean paragraphEnd) {
    this.text = text;
    this.commentIndex = commentIndex;
    this.start = start;
    this.top = top;
    this.width = width;
    this.title = title;
    this.paragraphEnd = paragraphEnd;
  }

  public String getText() {
    return text;
  }

  /** Index of the line's paragraph in the chapter; -1 for the chapter title. */
  public int getCommentIndex() {
    return commentIndex;
  }

  /** Offset of the line's first character in its paragraph. */
  public int getStart() {
    return start;
  }

  /** Top of the line, in px from the top of the page's text area. */
  public float getTop() {
    return top;
  }

  public float getWidth() {
    return width;
  }

  public boolean isTitle() {
    return title;
  }

  public boolean isParagraphEnd() {
    return paragraphEnd;
  }
}
