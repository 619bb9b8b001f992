/*
 * Stand-in for Tencent GDT's reward video ad (the GDT SDK is not served from Maven Central). It plays
 * no real ad: loading reports onADLoad and onVideoCached; showing reports onADShow, onADExpose,
 * onReward, onVideoComplete and onADClose, in that order, on the main thread.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.Collections;
import java.util.UUID;

public class RewardVideoAD {
  private final RewardVideoADListener listener;
  private final Handler main = new Handler(Looper.getMainLooper());
  private DownloadConfirmListener downloadConfirmListener;

  /**
   * posId is ignored; GDT's ad uses it to pick the ad slot it loads from.
   */
  public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
    this.listener = listener;
  }

  /** Asked before a download ad installs an app; this ad offers no download by itself. */
  public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    downloadConfirmListener = listener;
  }

  public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
  }

  public void loadAD() {
    main.post(() -> {
      listener.onADLoad();
      listener.onVideoCached();
    });
  }

  public void showAD() {
    main.post(() -> {
      listener.onADShow();
      listener.onADExpose();
      listener.onReward(Collections.singletonMap("transId", UUID.randomUUID().toString()));
      listener.onVideoComplete();
      listener.onADClose();
    });
  }
}
