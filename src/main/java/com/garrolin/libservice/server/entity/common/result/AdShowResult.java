package com.garrolin.libservice.server.entity.common.result;

import java.io.Serializable;

/** The backend's answer whether an ad slot shows now. */
public class AdShowResult implements Serializable {
}
