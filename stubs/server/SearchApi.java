/*
 * Backend replacement, search and repo: recommendation regions, search over "books" by
 * key and filters, each user's shelf (kept in memory), classify params per type with their child
 * tags, tags paged by type, and the repo's books by its nine filters; data under "search".
 * Sort codes: 1 hot, 2 score, 3 newest; other codes keep the books' order. The search's int filters
 * take 0 for any: isFee 1 free, 2 paid; endState 1 serial, 2 finished; word 1 under 10万, 2 10-20万,
 * 3 20万 and more.
 */
package server;

import static server.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SearchApi {
  /** Bounds of the search's word filter 1..3 (words). */
  private static final long[] WORDS = {0, 100000, 200000, Long.MAX_VALUE};

  private SearchApi() {}

  static void register(BackendServer s) {
    JsonObject search = s.data.getAsJsonObject("search");
    JsonArray regions = search.getAsJsonArray("regions"), tags = search.getAsJsonArray("tags");
    Map<String, Set<String>> shelves = new HashMap<>();
    // each region shows its first four books that are not on the user's shelf
    s.on("/search/regions", p -> {
      Set<String> shelf = shelves.getOrDefault(param(p, "userId", ""), Collections.emptySet());
      JsonArray out = new JsonArray();
      for (JsonObject region : filter(regions, o -> true)) {
        List<JsonObject> books = regionBooks(s, region);
        books.removeIf(b -> shelf.contains(str(b, "bookId")));
        JsonObject r = region.deepCopy();
        r.add("recommendContentList", toArray(books.subList(0, Math.min(4, books.size()))));
        out.add(r);
      }
      return Collections.singletonMap("recommendRegionList", out);
    });
    s.on("/search/regionBooks", p -> {
      List<JsonObject> region = filter(regions, o -> str(o, "regionId").equals(p.get("region")));
      if (region.isEmpty()) throw new Refusal(404, "专区不存在");
      return Collections.singletonMap("recommendContentList", page(regionBooks(s, region.get(0)), intParam(p, "page", 1)));
    });
    s.on("/search/books", p -> {
      String key = param(p, "key", ""), bookType = param(p, "bookType", ""), classifyIds = param(p, "classifyIds", "");
      int isFee = intParam(p, "isFee", 0), endState = intParam(p, "endState", 0), word = intParam(p, "word", 0);
      if (word < 0 || word >= WORDS.length) throw new Refusal(400, "参数错误");
      List<String> classify = Arrays.asList(classifyIds.split(","));
      List<JsonObject> books = filter(s.array("books"), o -> (str(o, "bookName").contains(key) || str(o, "authorName").contains(key))
          && (bookType.isEmpty() || str(o, "bookType").equals(bookType))
          && (classifyIds.isEmpty() || classify.contains(str(o, "classifyId")))
          && (isFee == 0 || o.get("isFee").getAsInt() == isFee - 1)
          && (endState == 0 || o.get("endState").getAsInt() == endState - 1)
          && (word == 0 || words(o, WORDS[word - 1], WORDS[word])));
      List<JsonObject> recom = filter(s.array("books"), o -> str(o, "bookName").equals(key));
      JsonObject out = new JsonObject();
      out.add("esBookList", toArray(page(sort(books, intParam(p, "rankType", 0)), intParam(p, "page", 1))));
      if (!recom.isEmpty()) out.add("recom", recom.get(0));
      return out;
    });
    s.on("/search/addShelf", p -> {
      String userId = userId(p), bookId = param(p, "bookId", "");
      if (filter(s.array("books"), o -> str(o, "bookId").equals(bookId)).isEmpty()) throw new Refusal(404, "书籍不存在");
      if (!shelves.computeIfAbsent(userId, k -> new HashSet<>()).add(bookId)) throw new Refusal(409, "已在书架");
      return null;
    });
    // sortId 0: the type's classifies; a classify's id: its child tags
    s.on("/search/sortParams", p -> {
      String sortId = param(p, "sortId", "0");
      JsonArray out = new JsonArray();
      if (sortId.equals("0")) {
        out = classify(s, param(p, "type", ""));
      } else {
        for (JsonObject tag : filter(tags, o -> str(o, "classifyId").equals(sortId))) {
          JsonObject param = new JsonObject();
          param.add("classifyId", tag.get("tagId"));
          param.add("name", tag.get("tagName"));
          out.add(param);
        }
      }
      return Collections.singletonMap("classifyList", out);
    });
    s.on("/search/tags", p -> {
      Set<String> ids = new HashSet<>();
      for (JsonObject c : filter(classify(s, param(p, "type", "")), o -> true)) ids.add(str(c, "classifyId"));
      return page(filter(tags, o -> ids.contains(str(o, "classifyId"))), intParam(p, "page", 1));
    });
    s.on("/search/repoParams", p -> {
      JsonArray out = new JsonArray();
      for (JsonObject c : filter(classify(s, param(p, "sortKey", "")), o -> true)) {
        JsonObject r = c.deepCopy();
        r.add("childList", toArray(filter(tags, o -> str(o, "classifyId").equals(str(c, "classifyId")))));
        out.add(r);
      }
      return Collections.singletonMap("classifyList", out);
    });
    // empty filters take every book; words in units of 10,000 (万字), end excluded
    s.on("/search/repo", p -> {
      String content = param(p, "content", ""), type = param(p, "type", ""), child = param(p, "child", "");
      String start = param(p, "startWord", ""), end = param(p, "endWord", ""), state = param(p, "state", ""), free = param(p, "free", "");
      List<JsonObject> tag = filter(tags, o -> str(o, "tagId").equals(child));
      long lo, hi;
      try {
        lo = start.isEmpty() ? 0 : Long.parseLong(start) * 10000;
        hi = end.isEmpty() ? Long.MAX_VALUE : Long.parseLong(end) * 10000;
      } catch (NumberFormatException e) {
        throw new Refusal(400, "参数错误");
      }
      List<JsonObject> books = filter(s.array("books"), o -> (content.isEmpty() || str(o, "bookType").equals(content))
          && (type.isEmpty() || str(o, "classifyId").equals(type))
          && (child.isEmpty() || !tag.isEmpty() && tag.get(0).getAsJsonArray("bookIds").contains(o.get("bookId")))
          && words(o, lo, hi)
          && (state.isEmpty() || str(o, "endState").equals(state))
          && (free.isEmpty() || str(o, "isFee").equals(free)));
      return Collections.singletonMap("bookList", toArray(page(sort(books, intParam(p, "rank", 0)), intParam(p, "page", 1))));
    });
  }

  private static List<JsonObject> regionBooks(BackendServer s, JsonObject region) {
    return sort(filter(s.array("books"), o -> str(o, "bookType").equals(str(region, "bookType"))), region.get("rankType").getAsInt());
  }

  private static JsonArray classify(BackendServer s, String type) throws Refusal {
    JsonArray classify = s.data.getAsJsonObject("classify").getAsJsonArray(type);
    if (classify == null) throw new Refusal(404, "分类不存在");
    return classify;
  }

  private static List<JsonObject> sort(List<JsonObject> books, int rank) {
    String key = rank == 1 ? "hot" : rank == 2 ? "score" : rank == 3 ? "updateTime" : null;
    if (key != null) books.sort(Comparator.comparingDouble((JsonObject o) -> o.get(key).getAsDouble()).reversed());
    return books;
  }

  private static boolean words(JsonObject book, long lo, long hi) {
    long words = book.get("words").getAsLong();
    return words >= lo && words < hi;
  }
}
