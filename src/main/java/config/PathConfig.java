/*
 * Holds the chapter cache folder under the app's internal files directory. It is built once when
 * the class loads and ends with a separator, so names can be appended directly.
 */
package config;

import com.garrolin.libbase.base.application.BaseApplication;

import java.io.File;

/** Where the app keeps its files. */
public final class PathConfig {
  /** Chapter texts: {@code <dir><bookId>/<chapterId>[_<userId>]_encrypt.acg}. */
  public static final String CHAPTER_CACHE_DIR =
      BaseApplication.getContext().getFilesDir() + File.separator + "chapter" + File.separator;

  private PathConfig() {}
}
