/* Stand-in for Tencent GDT's ad error. */
package com.qq.e.comm.util;

public class AdError {
  private String errorMsg;

  public String getErrorMsg() {
    // Always null here, since nothing sets errorMsg; GDT's AdError carries the SDK's error
    // message.
    return errorMsg;
  }
}
