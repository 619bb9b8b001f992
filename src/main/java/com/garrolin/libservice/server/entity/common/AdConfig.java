package com.garrolin.libservice.server.entity.common;

import java.io.Serializable;

/** One ad slot's configuration. */
public class AdConfig implements Serializable {
}
