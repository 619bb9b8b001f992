/*
 * Stand-in for Alipay's PayTask (the Alipay SDK is not served from Maven Central). No cashier opens:
 * a payment answers unpaid (resultStatus 6001, cancelled) unless a test's own call set the next answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
  private static String nextStatus;

  public PayTask(Activity activity) {
  }

  /** A test's own call: the next payment answers this resultStatus ("9000" = paid). */
  public static synchronized void answerNext(String resultStatus) {
    nextStatus = resultStatus;
  }

  /**
   * Answers at once with no cashier; Alipay's payV2 opens its payment page and blocks until done.
   */
  public Map<String, String> payV2(String orderInfo, boolean showLoading) {
    String status;
    synchronized (PayTask.class) {
      status = nextStatus == null ? "6001" : nextStatus;
      nextStatus = null;
    }
    Map<String, String> result = new HashMap<>();
    result.put("resultStatus", status);
    result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
    result.put("result", "");
    return result;
  }
}
