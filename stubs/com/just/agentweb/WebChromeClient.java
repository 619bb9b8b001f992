/* Stand-in for AgentWeb's WebChromeClient: the framework's client, which the app subclasses. */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
