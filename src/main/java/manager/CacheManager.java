/*
 * Keeps the library frames between starts as one JSON string in Hawk under a single key, through a
 * shared instance.
 */
package manager;

import com.garrolin.libbase.util.gson.GsonUtil;
import com.garrolin.libservice.server.entity.home.LibraryFrame;
import com.garrolin.libservice.server.entity.home.LibraryResult;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/** Answers kept for the next start, with Hawk. */
public class CacheManager {
  private static final String KEY_LIBRARY = "library_cache";
  private static final CacheManager INSTANCE = new CacheManager();

  public static CacheManager getInstance() {
    return INSTANCE;
  }

  /** JSON of the library's first channel (a LibraryResult); empty when none is kept. */
  public String getLibraryCache() {
    return Hawk.get(KEY_LIBRARY, "");
  }

  public void setLibraryCache(ArrayList<LibraryFrame> frames) {
    // The list is wrapped in a LibraryResult before serialising, so the stored JSON has the same
    // type a channel request returns. Each call replaces the previous value.
    Hawk.put(KEY_LIBRARY, GsonUtil.toJson(new LibraryResult(frames)));
  }
}
