/* Stand-in for AgentWeb's IWebLayout: the container and (optionally) the web view it holds. */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
  ViewGroup getLayout();

  WebView getWebView();
}
