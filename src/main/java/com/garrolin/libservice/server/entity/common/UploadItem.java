package com.garrolin.libservice.server.entity.common;

/** An image attached to a comment; the reader's comment input attaches none. */
public class UploadItem {
}
