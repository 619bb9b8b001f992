/*
 * Sends one settings string to the backend through a single shared instance; callers get nothing
 * back.
 */
package common;

import com.garrolin.libservice.server.impl.ApiClient;

/** Uploads the person's settings after the reader changed them. */
public class ReadSyncHelper {
  private static final ReadSyncHelper INSTANCE = new ReadSyncHelper();

  public static ReadSyncHelper getInstance() {
    return INSTANCE;
  }

  public void syncSetting(String setting) {
    // Both callbacks are empty, so neither success nor failure reaches the caller.
    ApiClient.api().syncSetting(setting).compose(ApiClient.result()).subscribe(r -> {
    }, e -> {
    });
  }
}
