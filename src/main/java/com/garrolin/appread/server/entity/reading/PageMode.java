/*
 * Page flip modes. The settings screen picks them by ordinal, so their order matters.
 */
package com.garrolin.appread.server.entity.reading;

/** Page flip modes; SCROLL is reading in a list. */
public enum PageMode {
  NONE, COVER, SCROLL, SIMULATION, VERTICAL
}
