/*
 * Stand-in for the app's backend, which can't be had here: a plain HTTP server (the JDK's) on
 * 127.0.0.1 that answers each endpoint the app's models call, computing the answer from the request
 * and the data file it ships (backend.json). Every answer comes in the backend's envelope
 * {code, message, data}; code 0 is success. Used by the start command and the tests.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class BackendServer {
  /** Answers one endpoint: the request's parameters in, the envelope's data out. */
  public interface Handler {
    Object handle(Map<String, String> params) throws Refusal;
  }

  /** A refused request: the envelope carries this code and message. */
  public static class Refusal extends Exception {
    final int code;

    public Refusal(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  public static final int PAGE_SIZE = 10;
  final JsonObject data;
  private final Map<String, Handler> handlers = new HashMap<>();
  private final Map<String, String> failures = new ConcurrentHashMap<>();
  private final List<String> requests = new ArrayList<>();
  private final Gson gson = new Gson();
  private HttpServer http;

  public BackendServer() {
    try (InputStream in = BackendServer.class.getResourceAsStream("/server/backend.json")) {
      data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    // each screen's endpoints:
    // rank
    RankApi.register(this);
    // library
    LibraryApi.register(this);
    // home, search, tags, repo
    HomeApi.register(this); SearchApi.register(this);
    // web
    WebApi.register(this);
    // reader
    ReadApi.register(this);
  }

  public void on(String path, Handler handler) {
    handlers.put(path, handler);
  }

  /** Starts on 127.0.0.1; port 0 takes a free one. Returns the base URL. */
  public String start(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext("/", this::serve);
    http.start();
    return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
  }

  public void stop() {
    if (http != null) http.stop(0);
  }

  /** Makes the next request to path fail with this message (a test's own call). */
  public void failNext(String path, String message) {
    failures.put(path, message);
  }

  /** The paths requested so far, with their query strings. */
  public synchronized List<String> requests() {
    return new ArrayList<>(requests);
  }

  private void serve(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    Map<String, String> params = new HashMap<>();
    parse(ex.getRequestURI().getRawQuery(), params);
    byte[] body = ex.getRequestBody().readAllBytes();
    parse(new String(body, StandardCharsets.UTF_8), params);
    synchronized (this) {
      requests.add(path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
    }
    JsonObject envelope = new JsonObject();
    Handler handler = handlers.get(path);
    String failure = failures.remove(path);
    try {
      if (handler == null) throw new Refusal(404, "接口不存在");
      if (failure != null) throw new Refusal(500, failure);
      Object result;
      synchronized (this) {
        result = handler.handle(params);
      }
      envelope.addProperty("code", 0);
      envelope.addProperty("message", "success");
      envelope.add("data", gson.toJsonTree(result));
    } catch (Refusal r) {
      envelope.addProperty("code", r.code);
      envelope.addProperty("message", r.getMessage());
    }
    byte[] out = envelope.toString().getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    ex.sendResponseHeaders(200, out.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(out);
    }
  }

  private static void parse(String query, Map<String, String> into) {
    if (query == null || query.isEmpty() || query.startsWith("{")) return;
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq <= 0) continue;
      into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
          URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
  }

  // Helpers the endpoint classes share.

  public JsonArray array(String key) {
    return data.getAsJsonArray(key);
  }

  public static String param(Map<String, String> params, String key, String fallback) {
    String v = params.get(key);
    return v == null || v.isEmpty() ? fallback : v;
  }

  public static int intParam(Map<String, String> params, String key, int fallback) {
    try {
      return Integer.parseInt(param(params, key, String.valueOf(fallback)));
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  /** The elements of an array that pass the filter. */
  public static List<JsonObject> filter(JsonArray array, Predicate<JsonObject> keep) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonElement e : array) {
      if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
    }
    return out;
  }

  public static JsonArray toArray(List<JsonObject> rows) {
    JsonArray out = new JsonArray();
    rows.forEach(out::add);
    return out;
  }

  /** The signed-in user's id the request carries; none is refused as "用户未登录". */
  public static String userId(Map<String, String> params) throws Refusal {
    String userId = param(params, "userId", "");
    if (userId.isEmpty()) throw new Refusal(401, "用户未登录");
    return userId;
  }

  /** Page n (from 1) of PAGE_SIZE rows. */
  public static <T> List<T> page(List<T> rows, int page) {
    int from = Math.max(0, (page - 1) * PAGE_SIZE);
    return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
  }

  public static String str(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }
}
