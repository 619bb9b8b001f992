/* Stand-in for AgentWeb's WebViewClient: the framework's client; a main-frame error shows AgentWeb's error page. */
package com.just.agentweb;

import android.webkit.WebView;

@SuppressWarnings("deprecation")
public class WebViewClient extends android.webkit.WebViewClient {
  AgentWeb agentWeb;

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    if (agentWeb != null) agentWeb.showErrorPage();
  }
}
