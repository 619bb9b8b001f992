/*
 * The backend replacement's web-page endpoints: orders for a membership combo or a VIP gear
 * (answered with Alipay's order string or WeChat's pay request JSON; a paid order grants its
 * membership), and the user's member and account state from "user". No user id: "用户未登录".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WebApi {
  static void register(BackendServer s) {
    s.data.getAsJsonObject("web").add("orders", new JsonArray());
    s.on("/web/member/order", p -> order(s, p, "combos", "comboId"));
    s.on("/web/vip/order", p -> order(s, p, "gears", "gearId"));
    s.on("/web/member", p -> state(s, p, "vip"));
    s.on("/web/account", p -> state(s, p, "userId", "balance", "vip", "yearVip"));
  }

  private static JsonObject user(BackendServer s, Map<String, String> p) throws BackendServer.Refusal {
    BackendServer.userId(p);
    return s.data.getAsJsonObject("user");
  }

  private static JsonObject state(BackendServer s, Map<String, String> p, String... keys) throws BackendServer.Refusal {
    JsonObject user = user(s, p), out = new JsonObject();
    for (String key : keys) out.add(key, user.get(key));
    return out;
  }

  private static Map<String, String> order(BackendServer s, Map<String, String> p, String list, String idKey)
      throws BackendServer.Refusal {
    user(s, p);
    JsonObject web = s.data.getAsJsonObject("web");
    List<JsonObject> items = BackendServer.filter(web.getAsJsonArray(list), o -> BackendServer.str(o, idKey).equals(p.get(idKey)));
    if (items.isEmpty()) throw new BackendServer.Refusal(404, "商品不存在");
    JsonArray orders = web.getAsJsonArray("orders");
    String no = "W" + (100001 + orders.size());
    JsonObject order = new JsonObject();
    order.addProperty("orderNo", no);
    order.add("item", items.get(0));
    order.addProperty("paid", false);
    orders.add(order);
    String name = BackendServer.str(items.get(0), "name"), price = BackendServer.str(items.get(0), "price");
    if (!"2".equals(p.get("payChannel"))) {
      // This order string carries only the order number, subject and amount, with no app id or
      // sign, unlike Alipay's app payment string, which wraps them in signed request fields.
      return Collections.singletonMap("orderInfo", "out_trade_no=" + no + "&subject=" + name + "&total_amount=" + price);
    }
    JsonObject wx = new JsonObject();
    String time = String.valueOf(System.currentTimeMillis() / 1000);
    wx.addProperty("appid", "wx_reader");
    wx.addProperty("partnerid", "1900000109");
    wx.addProperty("prepayid", "wx" + no);
    wx.addProperty("package", "Sign=WXPay");
    wx.addProperty("noncestr", no + time);
    wx.addProperty("timestamp", time);
    // The sign is the hex of Java's String hash of order number, price and time, unlike WeChat
    // Pay, whose sign uses the merchant key over the sorted parameters.
    wx.addProperty("sign", Integer.toHexString((no + price + time).hashCode()));
    return Collections.singletonMap("orderInfo", wx.toString());
  }

  /** The payment provider's notice that the latest unpaid order was paid (a test's own call). */
  public static void settle(BackendServer s) {
    synchronized (s) {
      JsonArray orders = s.data.getAsJsonObject("web").getAsJsonArray("orders");
      for (int i = orders.size() - 1; i >= 0; i--) {
        JsonObject order = orders.get(i).getAsJsonObject();
        if (order.get("paid").getAsBoolean()) continue;
        order.addProperty("paid", true);
        JsonObject user = s.data.getAsJsonObject("user");
        user.addProperty("vip", true);
        if (order.getAsJsonObject("item").get("year").getAsBoolean()) user.addProperty("yearVip", true);
        return;
      }
    }
  }
}
