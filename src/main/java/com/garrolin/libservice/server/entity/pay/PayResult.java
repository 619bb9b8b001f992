/*
 * Reads only resultStatus out of Alipay's result map; a null map leaves the status null instead of
 * throwing.
 */
package com.garrolin.libservice.server.entity.pay;

import java.util.Map;

/** Alipay's answer to a payment; resultStatus "9000" = paid. */
public class PayResult {
  private final String resultStatus;

  public PayResult(Map<String, String> result) {
    resultStatus = result == null ? null : result.get("resultStatus");
  }

  public String getResultStatus() {
    return resultStatus;
  }
}
