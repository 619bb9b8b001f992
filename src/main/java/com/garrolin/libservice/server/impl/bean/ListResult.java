/*
 * Envelope whose data is a List<T>, used by the list endpoints.
 */
package com.garrolin.libservice.server.impl.bean;

import java.util.List;

public class ListResult<T> extends BaseResult<List<T>> {
}
