/* Stand-in for Pangle's reward video ad type (the Pangle SDK is not served from Maven Central). */
package com.bytedance.sdk.openadsdk;

/**
 * Declares no methods, unlike Pangle's TTRewardVideoAd.
 */
public interface TTRewardVideoAd {
}
