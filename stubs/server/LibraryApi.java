/*
 * The backend replacement's library endpoint: a channel's recommendation regions from backend.json
 * ("library"). A region's items are its web links, then the books of "books" of its bookType,
 * highest first by its sort field, as many as its size.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class LibraryApi {
  private LibraryApi() {}

  static void register(BackendServer s) {
    s.on("/library/channel", params -> {
      int channelId = BackendServer.intParam(params, "channelId", 0);
      for (JsonElement c : s.data.getAsJsonObject("library").getAsJsonArray("channels")) {
        if (c.getAsJsonObject().get("channelId").getAsInt() != channelId) continue;
        JsonArray regions = new JsonArray();
        for (JsonElement r : c.getAsJsonObject().getAsJsonArray("regions")) {
          regions.add(region(s, r.getAsJsonObject()));
        }
        JsonObject result = new JsonObject();
        result.add("recommendRegionList", regions);
        return result;
      }
      throw new BackendServer.Refusal(404, "频道不存在");
    });
  }

  private static JsonObject region(BackendServer s, JsonObject r) {
    JsonObject region = new JsonObject();
    for (String key : new String[] {"regionId", "name", "styleType"}) {
      region.addProperty(key, BackendServer.str(r, key));
    }
    JsonArray items = new JsonArray();
    if (r.has("links")) {
      for (JsonElement e : r.getAsJsonArray("links")) {
        JsonObject link = e.getAsJsonObject();
        items.add(item(BackendServer.str(link, "title"), 2, "", BackendServer.str(link, "url")));
      }
    }
    String bookType = BackendServer.str(r, "bookType"), sort = BackendServer.str(r, "sort");
    List<JsonObject> books = BackendServer.filter(s.array("books"), b -> BackendServer.str(b, "bookType").equals(bookType));
    books.sort(Comparator.comparingDouble((JsonObject b) -> b.get(sort).getAsDouble()).reversed());
    for (JsonObject b : books.subList(0, Math.min(books.size(), r.get("size").getAsInt()))) {
      items.add(item(BackendServer.str(b, "bookName"), 1, BackendServer.str(b, "bookId"), ""));
    }
    region.add("recommendContentList", items);
    return region;
  }

  private static JsonObject item(String title, int connType, String jumpParam, String connUrl) {
    JsonObject item = new JsonObject();
    item.addProperty("title", title);
    item.addProperty("connType", connType);
    item.addProperty("jumpParam", jumpParam);
    item.addProperty("connUrl", connUrl);
    return item;
  }
}
