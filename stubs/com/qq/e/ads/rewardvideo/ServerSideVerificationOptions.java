/*
 * Stand-in for Tencent GDT's server-side verification options of a reward video (user id, custom
 * data). The stand-in ad reports its reward without a verifying server, so they are not kept.
 */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
  public static class Builder {
    public Builder setCustomData(String customData) {
      return this;
    }

    public Builder setUserId(String userId) {
      return this;
    }

    public ServerSideVerificationOptions build() {
      return new ServerSideVerificationOptions();
    }
  }
}
