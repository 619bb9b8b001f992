/*
 * Wraps one shared Gson instance that converts objects to and from JSON.
 */
package com.garrolin.libbase.util.gson;

import com.google.gson.Gson;

public final class GsonUtil {
  /**
   * Gson instances are thread-safe, so one instance serves every caller.
   */
  private static final Gson GSON = new Gson();

  private GsonUtil() {}

  /** Bad JSON throws JsonSyntaxException. */
  public static <T> T fromJson(String json, Class<T> cls) {
    return GSON.fromJson(json, cls);
  }

  public static String toJson(Object src) {
    return GSON.toJson(src);
  }
}
