/* Stand-in for Umeng's share API (not served from Maven Central): no share is pending, so a result has nobody to reach. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
  private static final UMShareAPI INSTANCE = new UMShareAPI();

  public static UMShareAPI get(Context context) {
    return INSTANCE;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
