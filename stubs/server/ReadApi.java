/*
 * The backend replacement's reader endpoints: book detail, catalogue and chapter texts (made from
 * the paragraphs under "read" in backend.json), purchases taken from the user's balance, downloads,
 * paragraph comments, ads, voices, gifts, shelf and reading reports. State lives in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReadApi {
  static final String ME = "me";
  private final BackendServer s;
  private final JsonObject read;
  private final Set<Integer> bought = new HashSet<>();
  private final Set<String> autoBuy = new HashSet<>();
  private final Set<String> autoUpdate = new HashSet<>();
  private final Set<String> shelf = new HashSet<>();
  private final List<JsonObject> comments = new ArrayList<>();
  private final Set<Integer> liked = new HashSet<>();
  private final Map<String, Integer> adShows = new HashMap<>();
  private int tickets;
  private int nextId = 1;

  private ReadApi(BackendServer s) {
    this.s = s;
    read = s.data.getAsJsonObject("read");
    tickets = read.get("tickets").getAsInt();
    for (JsonElement e : read.getAsJsonArray("comments")) {
      JsonObject seed = e.getAsJsonObject();
      int chapterId = chapterId(seed.get("bookId").getAsString(), seed.get("chapter").getAsInt());
      comments.add(comment(chapterId * 100 + seed.get("paragraph").getAsInt() + 1, 0, "seed",
          BackendServer.str(seed, "nickName"), BackendServer.str(seed, "content")));
    }
  }

  static void register(BackendServer s) {
    ReadApi api = new ReadApi(s);
    s.on("/read/detail", p -> api.detail(api.book(p)));
    s.on("/read/catalog", p -> api.catalog(api.book(p)));
    s.on("/read/content", p -> api.content(api.book(p), BackendServer.intParam(p, "chapterId", 0),
        "true".equals(p.get("open"))));
    s.on("/read/account", p -> api.account());
    s.on("/read/charge/list", p -> api.read.get("charges"));
    s.on("/read/order/create", api::order);
    s.on("/read/subscribe", p -> api.subscribe(api.book(p), BackendServer.intParam(p, "chapterId", 0),
        BackendServer.intParam(p, "count", 1), "true".equals(p.get("auto"))));
    s.on("/read/subscribe/full", p -> api.buyAll(api.book(p)));
    s.on("/read/auto", p -> api.autoBuy.contains(api.bookId(p)));
    s.on("/read/auto/buy", p -> api.toggle(api.autoBuy, api.bookId(p), p.get("value")));
    s.on("/read/auto/update", p -> api.toggle(api.autoUpdate, api.bookId(p), p.get("value")));
    s.on("/read/download/check", p -> api.downloadCheck(api.book(p), BackendServer.intParam(p, "chapterId", 0)));
    s.on("/read/download/request", p -> api.downloadRequest(p.get("freeIds"), p.get("payIds")));
    s.on("/read/download", p -> api.download(api.book(p), p.get("ids")));
    s.on("/read/ad/config", p -> api.read.get("ads"));
    s.on("/read/ad/show", p -> api.adShow(p.get("adType")));
    s.on("/read/segment/count", p -> api.segments(api.book(p), BackendServer.intParam(p, "chapterId", 0)));
    s.on("/read/segment/comments", p -> api.comments(BackendServer.intParam(p, "paragraphId", 0), 0,
        BackendServer.intParam(p, "page", 1)));
    s.on("/read/comment/replies", p -> api.comments(0, BackendServer.intParam(p, "replyId", 0),
        BackendServer.intParam(p, "page", 1)));
    s.on("/read/segment/post", p -> api.post(BackendServer.intParam(p, "paragraphId", 0), 0, p.get("content")));
    s.on("/read/comment/reply", p -> api.reply(BackendServer.intParam(p, "replyId", 0), p.get("content")));
    s.on("/read/comment/delete", p -> api.delete(BackendServer.intParam(p, "replyId", 0)));
    s.on("/read/comment/like", p -> api.like(BackendServer.intParam(p, "replyId", 0)));
    s.on("/read/shelf/add", p -> api.shelf.add(api.book(p).get("bookId").getAsString()));
    s.on("/read/report", p -> api.report(BackendServer.intParam(p, "chapterId", 0)));
    s.on("/read/open", p -> Map.of("readId", "r" + api.nextId++));
    s.on("/read/start", p -> Map.of("readChapterId", "c" + api.nextId++));
    for (String done : new String[]{"/read/end", "/read/time", "/read/record", "/read/progress", "/read/setting/sync"}) {
      s.on(done, p -> true);
    }
    s.on("/read/tts/voices", p -> api.voices());
    // These .zip paths answer with the JSON envelope around a short text, not with a zip archive.
    s.on("/tts/aispeech_tts_zh-cn.zip", p -> "tts base package");
    for (int i = 0; i < api.read.getAsJsonArray("voices").size(); i++) {
      String name = api.read.getAsJsonArray("voices").get(i).getAsString();
      s.on("/tts/voice/" + i + ".zip", p -> "voice package " + name);
    }
    s.on("/read/gift/list", p -> api.read.get("gifts"));
    s.on("/read/gift/send", p -> api.sendGift(p.get("giftId")));
    s.on("/read/ticket", p -> api.tickets);
    s.on("/read/ticket/vote", p -> api.vote(BackendServer.intParam(p, "count", 1)));
  }

  /** Sets the user's coin balance: only a test's own call does this. */
  public static void setBalance(BackendServer s, int balance) {
    s.data.getAsJsonObject("user").addProperty("balance", balance);
  }

  private int balance() {
    return s.data.getAsJsonObject("user").get("balance").getAsInt();
  }

  private void pay(int coins) throws BackendServer.Refusal {
    if (coins > balance()) throw new BackendServer.Refusal(1001, "余额不足，请先充值");
    setBalance(s, balance() - coins);
  }

  private String bookId(Map<String, String> p) throws BackendServer.Refusal {
    return book(p).get("bookId").getAsString();
  }

  private JsonObject book(Map<String, String> p) throws BackendServer.Refusal {
    String id = BackendServer.param(p, "bookId", "");
    for (JsonElement e : s.array("books")) {
      if (id.equals(BackendServer.str(e.getAsJsonObject(), "bookId"))) return e.getAsJsonObject();
    }
    throw new BackendServer.Refusal(404, "作品不存在");
  }

  private static int chapterId(String bookId, int n) {
    return Integer.parseInt(bookId) * 100 + n;
  }

  /** Chapter n (from 1) of a book; its text only when it is free or bought. */
  private JsonObject chapter(JsonObject book, int n, boolean withText) {
    String bookId = book.get("bookId").getAsString();
    JsonArray titles = read.getAsJsonArray("titles");
    boolean fee = book.get("isFee").getAsInt() == 1 && n > book.get("freeChapters").getAsInt();
    JsonObject c = new JsonObject();
    c.addProperty("chapterId", chapterId(bookId, n));
    c.addProperty("chapterName", "第" + n + "章 " + titles.get((n - 1) % titles.size()).getAsString());
    c.addProperty("sortNum", n - 1);
    c.addProperty("isFee", fee ? 1 : 0);
    c.addProperty("isBuy", bought.contains(chapterId(bookId, n)) ? 1 : 0);
    c.addProperty("price", fee ? book.get("chapterPrice").getAsInt() : 0);
    c.addProperty("version", 1);
    if (withText && !locked(c)) c.addProperty("content", String.join("\n", paragraphs(bookId, n)));
    return c;
  }

  private List<String> paragraphs(String bookId, int n) {
    JsonArray all = read.getAsJsonArray("paragraphs");
    List<String> out = new ArrayList<>();
    for (int k = 0; k < read.get("paragraphsPerChapter").getAsInt(); k++) {
      out.add(all.get((Integer.parseInt(bookId) + n * 3 + k) % all.size()).getAsString());
    }
    return out;
  }

  private static boolean locked(JsonObject c) {
    return c.get("isFee").getAsInt() == 1 && c.get("isBuy").getAsInt() == 0;
  }

  private List<JsonObject> chapters(JsonObject book) {
    List<JsonObject> out = new ArrayList<>();
    for (int n = 1; n <= book.get("chapterCount").getAsInt(); n++) out.add(chapter(book, n, false));
    return out;
  }

  /** A book's chapter by id: {book, n}, or null. */
  private Object[] find(int chapterId) {
    for (JsonElement e : s.array("books")) {
      JsonObject book = e.getAsJsonObject();
      int n = chapterId - chapterId(book.get("bookId").getAsString(), 0);
      if (n >= 1 && n <= book.get("chapterCount").getAsInt()) return new Object[]{book, n};
    }
    return null;
  }

  private Object report(int chapterId) throws BackendServer.Refusal {
    if (find(chapterId) == null) throw new BackendServer.Refusal(404, "章节不存在");
    return true;
  }

  private Object detail(JsonObject book) {
    JsonObject d = new JsonObject();
    String id = book.get("bookId").getAsString();
    d.addProperty("bookId", id);
    d.addProperty("bookName", BackendServer.str(book, "bookName"));
    d.addProperty("authorId", "a" + BackendServer.str(book, "authorName").hashCode());
    d.addProperty("authorName", BackendServer.str(book, "authorName"));
    d.addProperty("authorPhoto", "");
    d.addProperty("auto", autoUpdate.contains(id));
    d.addProperty("member", book.has("member") && book.get("member").getAsBoolean());
    d.addProperty("limitFree", false);
    d.addProperty("shelf", shelf.contains(id));
    d.add("fullDiscount", read.get("fullDiscount"));
    d.addProperty("price", String.valueOf(book.get("chapterPrice").getAsInt()));
    return d;
  }

  private Object catalog(JsonObject book) {
    List<JsonObject> list = chapters(book);
    JsonObject r = new JsonObject();
    r.addProperty("bookName", BackendServer.str(book, "bookName"));
    r.addProperty("lastChapter", list.get(list.size() - 1).get("chapterName").getAsString());
    r.addProperty("end", book.get("endState").getAsInt() == 1);
    JsonArray a = new JsonArray();
    list.forEach(a::add);
    r.add("chapters", a);
    return r;
  }

  /** With auto-buy on for the book, a locked chapter opened is bought when the balance covers it. */
  private Object content(JsonObject book, int chapterId, boolean open) throws BackendServer.Refusal {
    int n = chapterId - chapterId(book.get("bookId").getAsString(), 0);
    if (n < 1 || n > book.get("chapterCount").getAsInt()) throw new BackendServer.Refusal(404, "章节不存在");
    JsonObject c = chapter(book, n, true);
    if (open && locked(c) && autoBuy.contains(book.get("bookId").getAsString()) && balance() >= c.get("price").getAsInt()) {
      pay(c.get("price").getAsInt());
      bought.add(chapterId);
      c = chapter(book, n, true);
    }
    return c;
  }

  private double discount() {
    return s.data.getAsJsonObject("user").get("vip").getAsBoolean() ? read.get("vipDiscount").getAsDouble() : 1.0;
  }

  private Object account() {
    JsonObject a = new JsonObject();
    a.addProperty("balance", balance());
    a.addProperty("discount", discount());
    a.addProperty("limitFree", false);
    return a;
  }

  private Object order(Map<String, String> p) throws BackendServer.Refusal {
    JsonObject gear = null;
    for (JsonElement e : read.getAsJsonArray("charges")) {
      if (BackendServer.str(e.getAsJsonObject(), "gearId").equals(p.get("gearId"))) gear = e.getAsJsonObject();
    }
    if (gear == null) throw new BackendServer.Refusal(404, "充值档位不存在");
    String orderId = "o" + nextId++;
    JsonObject info = new JsonObject();
    if ("true".equals(p.get("wx"))) {
      info.addProperty("appid", "wx_reader");
      info.addProperty("partnerid", "reader");
      // The prepayid is the local order id and the sign below is that id's hash code, while WeChat
      // Pay expects a prepay id from its own order API and a signature made with the merchant key.
      info.addProperty("prepayid", orderId);
      info.addProperty("package", "Sign=WXPay");
      info.addProperty("noncestr", orderId);
      info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
      info.addProperty("sign", Integer.toHexString(orderId.hashCode()));
      return Map.of("orderInfo", info.toString());
    }
    return Map.of("orderInfo", "out_trade_no=" + orderId + "&total_amount=" + gear.get("money").getAsInt());
  }

  /** Buys count locked chapters from the given one on; a batch gets the user's discount. */
  private Object subscribe(JsonObject book, int chapterId, int count, boolean auto) throws BackendServer.Refusal {
    int from = chapterId - chapterId(book.get("bookId").getAsString(), 0);
    List<Integer> ids = new ArrayList<>();
    int price = 0;
    for (JsonObject c : chapters(book)) {
      if (ids.size() < count && c.get("sortNum").getAsInt() >= from - 1 && locked(c)) {
        ids.add(c.get("chapterId").getAsInt());
        price += c.get("price").getAsInt();
      }
    }
    if (ids.isEmpty()) throw new BackendServer.Refusal(1002, "章节已购买");
    pay((int) Math.round(ids.size() > 1 ? price * discount() : price));
    bought.addAll(ids);
    if (auto) autoBuy.add(book.get("bookId").getAsString());
    return ids.size();
  }

  private Object buyAll(JsonObject book) throws BackendServer.Refusal {
    List<Integer> ids = new ArrayList<>();
    int price = 0;
    for (JsonObject c : chapters(book)) {
      if (locked(c)) {
        ids.add(c.get("chapterId").getAsInt());
        price += c.get("price").getAsInt();
      }
    }
    if (ids.isEmpty()) throw new BackendServer.Refusal(1002, "章节已购买");
    pay((int) Math.round(price * read.get("fullDiscount").getAsDouble()));
    bought.addAll(ids);
    return ids.size();
  }

  private Object toggle(Set<String> set, String bookId, String value) {
    if ("1".equals(value)) set.add(bookId);
    else set.remove(bookId);
    return "1".equals(value);
  }

  private Object downloadCheck(JsonObject book, int chapterId) {
    int from = chapterId - chapterId(book.get("bookId").getAsString(), 0);
    JsonArray open = new JsonArray();
    int fee = 0;
    for (JsonObject c : chapters(book)) {
      if (c.get("sortNum").getAsInt() < from - 1) continue;
      if (locked(c)) fee += c.get("price").getAsInt();
      else open.add(c);
    }
    JsonObject r = new JsonObject();
    r.add("chapters", open);
    r.addProperty("totalFee", fee);
    r.addProperty("delay", 0);
    return r;
  }

  /** Keeps the free ids that are free and the paid ids that are bought. */
  private Object downloadRequest(String freeIds, String payIds) {
    List<String> free = new ArrayList<>();
    List<String> paid = new ArrayList<>();
    for (String id : (freeIds + "," + payIds).split(",")) {
      Object[] found = id.isEmpty() ? null : find(Integer.parseInt(id));
      if (found == null) continue;
      JsonObject c = chapter((JsonObject) found[0], (Integer) found[1], false);
      if (c.get("isFee").getAsInt() == 0) free.add(id);
      else if (!locked(c)) paid.add(id);
    }
    return Map.of("freeIds", String.join(",", free), "payIds", String.join(",", paid));
  }

  private Object download(JsonObject book, String ids) {
    JsonArray out = new JsonArray();
    for (String id : ids == null ? new String[0] : ids.split(",")) {
      int n = id.isEmpty() ? 0 : Integer.parseInt(id) - chapterId(book.get("bookId").getAsString(), 0);
      if (n < 1 || n > book.get("chapterCount").getAsInt()) continue;
      JsonObject c = chapter(book, n, true);
      if (!locked(c)) out.add(c);
    }
    return out;
  }

  /** An ad position shows up to its maxShows times. */
  private Object adShow(String adType) throws BackendServer.Refusal {
    for (JsonElement e : read.getAsJsonArray("ads")) {
      JsonObject ad = e.getAsJsonObject();
      if (BackendServer.str(ad, "adType").equals(adType)) {
        int shown = adShows.merge(adType, 1, Integer::sum);
        return Map.of("show", shown <= ad.get("maxShows").getAsInt(), "levelName", "普通");
      }
    }
    throw new BackendServer.Refusal(404, "广告位不存在");
  }

  private JsonObject comment(int paragraphId, int levelId, String userId, String nickName, String content) {
    JsonObject c = new JsonObject();
    c.addProperty("replyId", nextId++);
    c.addProperty("paragraphId", paragraphId);
    c.addProperty("levelId", levelId);
    c.addProperty("userId", userId);
    c.addProperty("nickName", nickName);
    c.addProperty("content", content);
    c.addProperty("likeNum", 0);
    return c;
  }

  private JsonObject commentById(int replyId) throws BackendServer.Refusal {
    for (JsonObject c : comments) {
      if (c.get("replyId").getAsInt() == replyId) return c;
    }
    throw new BackendServer.Refusal(404, "评论不存在");
  }

  /** A paragraph's comments (newest first) or a comment's replies (oldest first). */
  private List<JsonObject> thread(int paragraphId, int levelId) {
    List<JsonObject> out = BackendServer.filter(BackendServer.toArray(comments), c -> levelId == 0
        ? c.get("paragraphId").getAsInt() == paragraphId && c.get("levelId").getAsInt() == 0
        : c.get("levelId").getAsInt() == levelId);
    if (levelId == 0) Collections.reverse(out);
    return out;
  }

  private Object comments(int paragraphId, int levelId, int page) {
    List<JsonObject> all = thread(paragraphId, levelId);
    JsonArray list = new JsonArray();
    for (JsonObject c : BackendServer.page(all, page)) {
      JsonObject shown = c.deepCopy();
      shown.addProperty("liked", liked.contains(c.get("replyId").getAsInt()));
      shown.addProperty("restNum", levelId == 0 ? thread(0, c.get("replyId").getAsInt()).size() : 0);
      list.add(shown);
    }
    JsonObject r = new JsonObject();
    r.addProperty("total", all.size());
    r.addProperty("chapterId", (paragraphId - 1) / 100);
    r.add("list", list);
    return r;
  }

  private Object segments(JsonObject book, int chapterId) {
    JsonArray list = new JsonArray();
    int mine = 0;
    for (int k = 0; k < read.get("paragraphsPerChapter").getAsInt(); k++) {
      int paragraphId = chapterId * 100 + k + 1;
      JsonObject n = new JsonObject();
      n.addProperty("paragraphIndex", k);
      n.addProperty("paragraphId", paragraphId);
      n.addProperty("total", thread(paragraphId, 0).size());
      list.add(n);
    }
    for (JsonObject c : comments) {
      if ((c.get("paragraphId").getAsInt() - 1) / 100 == chapterId && ME.equals(BackendServer.str(c, "userId"))) mine++;
    }
    JsonObject r = new JsonObject();
    r.addProperty("myComment", mine);
    r.add("list", list);
    return r;
  }

  private Object post(int paragraphId, int levelId, String content) throws BackendServer.Refusal {
    if (content == null || content.trim().isEmpty()) throw new BackendServer.Refusal(1003, "内容不能为空");
    if (find((paragraphId - 1) / 100) == null) throw new BackendServer.Refusal(404, "段落不存在");
    JsonObject c = comment(paragraphId, levelId, ME, BackendServer.str(s.data.getAsJsonObject("user"), "nickName"),
        content.trim());
    comments.add(c);
    JsonObject r = new JsonObject();
    r.addProperty("total", thread(paragraphId, levelId).size());
    r.addProperty("chapterId", (paragraphId - 1) / 100);
    r.add("list", BackendServer.toArray(List.of(c)));
    return r;
  }

  private Object reply(int replyId, String content) throws BackendServer.Refusal {
    JsonObject target = commentById(replyId);
    int top = target.get("levelId").getAsInt() == 0 ? replyId : target.get("levelId").getAsInt();
    return post(target.get("paragraphId").getAsInt(), top, content);
  }

  private Object delete(int replyId) throws BackendServer.Refusal {
    JsonObject c = commentById(replyId);
    if (!ME.equals(BackendServer.str(c, "userId"))) throw new BackendServer.Refusal(1004, "只能删除自己的评论");
    comments.removeIf(o -> o == c || o.get("levelId").getAsInt() == replyId);
    return true;
  }

  private Object like(int replyId) throws BackendServer.Refusal {
    JsonObject c = commentById(replyId);
    if (!liked.add(replyId)) throw new BackendServer.Refusal(1005, "已经点过赞了");
    c.addProperty("likeNum", c.get("likeNum").getAsInt() + 1);
    return true;
  }

  private Object voices() {
    JsonArray list = new JsonArray();
    JsonArray names = read.getAsJsonArray("voices");
    for (int i = 0; i < names.size(); i++) {
      JsonObject v = new JsonObject();
      v.add("name", names.get(i));
      v.addProperty("url", "tts/voice/" + i + ".zip");
      list.add(v);
    }
    return list;
  }

  private Object sendGift(String giftId) throws BackendServer.Refusal {
    for (JsonElement e : read.getAsJsonArray("gifts")) {
      if (BackendServer.str(e.getAsJsonObject(), "giftId").equals(giftId)) {
        pay(e.getAsJsonObject().get("price").getAsInt());
        return true;
      }
    }
    throw new BackendServer.Refusal(404, "礼物不存在");
  }

  private Object vote(int count) throws BackendServer.Refusal {
    if (count < 1 || count > tickets) throw new BackendServer.Refusal(1006, "推荐票不足");
    tickets -= count;
    return tickets;
  }
}
