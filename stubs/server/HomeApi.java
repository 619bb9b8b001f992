/*
 * Backend replacement, home screen: pop ads, the app update, notice bags, global values,
 * the book a bili install channel links to, login activity and bound third accounts; data under
 * "home" in backend.json.
 */
package server;

import static server.BackendServer.*;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HomeApi {
  private HomeApi() {}

  static void register(BackendServer s) {
    JsonObject home = s.data.getAsJsonObject("home");
    Map<String, Set<String>> shownPops = new HashMap<>();
    Map<String, Long> cmUserIds = new HashMap<>();
    // a user gets the pop ads he has not been shown yet; the first of them counts as shown
    s.on("/home/pop", p -> {
      Set<String> shown = shownPops.computeIfAbsent(param(p, "userId", ""), k -> new HashSet<>());
      List<JsonObject> pops = filter(home.getAsJsonArray("pops"), o -> !shown.contains(str(o, "id")));
      if (!pops.isEmpty()) shown.add(str(pops.get(0), "id"));
      return Collections.singletonMap("popList", pops);
    });
    s.on("/home/update", p -> {
      JsonObject latest = home.getAsJsonObject("update");
      boolean newer = latest.get("versionCode").getAsInt() > intParam(p, "versionCode", 0);
      return newer ? Collections.singletonMap("appUpdate", latest) : new JsonObject();
    });
    s.on("/home/noticeBags", p -> filter(home.getAsJsonArray("bags"),
        o -> Boolean.parseBoolean(p.get("vip")) || !o.get("vip").getAsBoolean()));
    // a global value holds from its minVersion on, older versions read "0"
    s.on("/home/global", p -> {
      JsonObject value = home.getAsJsonObject("global").getAsJsonObject(param(p, "key", ""));
      if (value == null) throw new Refusal(404, "配置不存在");
      boolean on = intParam(p, "versionCode", 0) >= value.get("minVersion").getAsInt();
      return Collections.singletonMap("value", on ? str(value, "value") : "0");
    });
    s.on("/home/bili", p -> {
      String bookId = str(home.getAsJsonObject("bili"), param(p, "channel", ""));
      List<JsonObject> books = filter(s.array("books"), o -> str(o, "bookId").equals(bookId));
      return books.isEmpty() ? new JsonObject() : Collections.singletonMap("appBook", books.get(0));
    });
    // cm user ids are handed out in the order of the users' first activity
    s.on("/home/loginActive", p -> {
      String userId = userId(p);
      long id = cmUserIds.computeIfAbsent(userId, k -> home.get("cmUserStart").getAsLong() + cmUserIds.size() + 1);
      return Collections.singletonMap("cmUserId", id);
    });
    s.on("/home/third", p -> {
      JsonObject third = home.getAsJsonObject("third");
      String userId = param(p, "userId", "");
      return third.has(userId) ? Collections.singletonMap("otherAccount", str(third, userId)) : new JsonObject();
    });
  }
}
