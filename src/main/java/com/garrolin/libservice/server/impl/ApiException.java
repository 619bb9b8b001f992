/*
 * Thrown by ApiClient.result when the code is not SUCCESS; getCode returns that code and
 * getMessage returns the server's text.
 */
package com.garrolin.libservice.server.impl;

/** A non-success answer of the backend, carrying the server's message. */
public class ApiException extends RuntimeException {
  private final int code;

  public ApiException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
