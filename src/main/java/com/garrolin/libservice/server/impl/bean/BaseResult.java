/*
 * Generic envelope Gson fills for every answer; ApiClient.result compares code to SUCCESS, and
 * data() then takes data.
 */
package com.garrolin.libservice.server.impl.bean;

/** The envelope every answer of the backend comes in. */
public class BaseResult<T> {
  public static final int SUCCESS = 0;
  /**
   * When the JSON omits code, it stays 0, which counts as SUCCESS.
   */
  private int code;
  private String message;
  private T data;

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public T getData() {
    return data;
  }
}
