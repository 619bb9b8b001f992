package com.garrolin.libservice.server.entity.pay;

import java.util.Map;

/** Alipay's result map; status "9000" is paid. */
public class PayResult {
  private final String resultStatus;

  public PayResult(Map<String, String> result) {
    resultStatus = result == null ? null : result.get("resultStatus");
  }

  public String getResultStatus() {
    return resultStatus;
  }
}
