/*
 * Downloads run one at a time on a single-thread executor and share one OkHttp client. Each file
 * is written to a .part file beside its target and renamed only when complete, so isDownloaded
 * never sees a partial file. Any IOException deletes the part file and reports onError. The stored
 * name is built from the url argument as given, so isDownloaded must be asked with the same
 * string.
 */
package com.garrolin.libservice.helper.manager;

import android.net.Uri;

import com.garrolin.libbase.base.application.BaseApplication;
import com.garrolin.libbase.server.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files (voice packs) into the app's files dir on a background thread. Callbacks come on
 * that thread. A URL without a scheme is a path on the backend.
 */
public class DownloadManager {
  public interface OnDownLoadListener {
    void onProgress(int percent);

    void onError(Throwable e);

    void onFinish();
  }

  private static final DownloadManager INSTANCE = new DownloadManager();
  private final OkHttpClient client = new OkHttpClient();
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static DownloadManager getInstance() {
    return INSTANCE;
  }

  private static File fileOf(String url) {
    String name = Uri.parse(url).getLastPathSegment();
    // The hex hash of the URL prefixes the name, so two URLs with the same last segment on
    // different paths get different files.
    return new File(new File(BaseApplication.getContext().getFilesDir(), "download"),
        Integer.toHexString(url.hashCode()) + "_" + name);
  }

  public boolean isDownloaded(String url) {
    return fileOf(url).exists();
  }

  public void download(String url, OnDownLoadListener listener) {
    // A path without a scheme is appended to getHost, which always ends with a slash.
    String full = url.contains("://") ? url : ServerConfig.get().getHost() + url;
    executor.execute(() -> {
      File file = fileOf(url);
      File part = new File(file.getPath() + ".part");
      try (Response response = client.newCall(new Request.Builder().url(full).build()).execute()) {
        ResponseBody body = response.body();
        // A failed status becomes an IOException, so the catch below reports it the same way as a
        // network error.
        if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
        file.getParentFile().mkdirs();
        // OkHttp gives -1 when the server sends no length.
        long total = body.contentLength();
        long done = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
          byte[] buffer = new byte[8192];
          for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            done += n;
            // Percent per chunk, e.g. 4096 of 16384 bytes gives 25; the multiplication is done in
            // long before the division. With no known length, nothing is reported during the copy.
            if (total > 0) listener.onProgress((int) (done * 100 / total));
          }
        }
        // Runs after both streams are closed, so the renamed file is complete.
        if (!part.renameTo(file)) throw new IOException("cannot save " + file);
        // When the length is unknown, a single 100 is reported at the end instead.
        if (total <= 0) listener.onProgress(100);
        listener.onFinish();
      } catch (IOException e) {
        // Removes a half-written part, so the next attempt starts fresh.
        part.delete();
        listener.onError(e);
      }
    });
  }
}
