package com.garrolin.libservice.server.impl.bean;

/** A success without a body. */
public class NullResult extends BaseResult<Object> {
}
