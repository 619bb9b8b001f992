package com.garrolin.libservice.server.entity.user;

/** A created recharge order: Alipay's order string or WeChat's pay request as JSON. */
public class Payment {
  private String orderInfo;

  public String getOrderInfo() {
    return orderInfo;
  }
}
