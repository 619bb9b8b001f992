/*
 * Paragraph-comment mark positions. The settings buttons map to these by ordinal, so their order
 * matters.
 */
package com.garrolin.appread.server.entity.reading;

/** Where paragraph-comment marks show: hidden, at the paragraph's end, at the right edge. */
public enum SegmentMode {
  HIDE, END, RIGHT
}
