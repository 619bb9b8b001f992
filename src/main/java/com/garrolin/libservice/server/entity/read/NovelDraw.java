package com.garrolin.libservice.server.entity.read;

import java.io.Serializable;

/** A view drawn into a page (an ad or an illustration); the backend sends none for now. */
public class NovelDraw implements Serializable {
}
