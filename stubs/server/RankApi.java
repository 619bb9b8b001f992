/*
 * Part of the backend replacement (see BackendServer): the rank screen's endpoints. Classify params
 * and rank tabs per book type; a rank list is the book type's books (of one classify, if given, and
 * matching the tab's "where") ordered by the tab's field in the count type's direction, cut to the
 * tab's "top" if it has one, 10 a page.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class RankApi {
  private RankApi() {}

  static void register(BackendServer s) {
    s.on("/rank/classify", p -> {
      JsonElement list = s.data.getAsJsonObject("classify").get(BackendServer.param(p, "bookType", ""));
      JsonObject result = new JsonObject();
      result.add("classifyList", list == null ? new JsonArray() : list);
      return result;
    });
    s.on("/rank/tabs", p -> tabs(s, BackendServer.param(p, "bookType", "")));
    s.on("/rank/novels", p -> {
      String bookType = BackendServer.param(p, "bookType", "");
      String rankCode = BackendServer.param(p, "rankCode", "");
      JsonObject tab = tabs(s, bookType).stream().filter(t -> BackendServer.str(t, "rankCode").equals(rankCode))
          .findFirst().orElseThrow(() -> new BackendServer.Refusal(404, "榜单不存在"));
      String field = BackendServer.str(tab, "field");
      String classifyId = BackendServer.param(p, "classifyId", "");
      JsonObject where = tab.has("where") ? tab.getAsJsonObject("where") : new JsonObject();
      List<JsonObject> rows = BackendServer.filter(s.array("books"), b -> BackendServer.str(b, "bookType").equals(bookType)
          && (classifyId.isEmpty() || BackendServer.str(b, "classifyId").equals(classifyId))
          && where.entrySet().stream().allMatch(e -> e.getValue().equals(b.get(e.getKey()))));
      Comparator<JsonObject> order = Comparator.comparingDouble(b -> b.get(field).getAsDouble());
      rows.sort("asc".equals(p.get("countType")) ? order : order.reversed());
      if (tab.has("top")) rows = rows.subList(0, Math.min(rows.size(), tab.get("top").getAsInt()));
      return BackendServer.page(rows, BackendServer.intParam(p, "page", 1));
    });
  }

  /** The rank tabs a book type has, in the data file's order. */
  private static List<JsonObject> tabs(BackendServer s, String bookType) {
    JsonObject rank = s.data.getAsJsonObject("rank");
    JsonArray codes = rank.getAsJsonObject("bookTypes").getAsJsonArray(bookType);
    return BackendServer.filter(rank.getAsJsonArray("tabs"), t -> codes != null && codes.contains(t.get("rankCode")));
  }
}
