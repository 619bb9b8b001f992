package com.garrolin.libservice.server.entity.read;

import java.io.Serializable;

/** A lucky draw placed between the pages of a chapter. */
public class NovelDraw implements Serializable {
}
