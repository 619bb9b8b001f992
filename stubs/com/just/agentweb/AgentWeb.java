/*
 * Stand-in for AgentWeb (com.just.agentweb), which is not served from Maven Central: a thin holder
 * over the real android WebView with the builder chain, JS access, JS objects and back-key handling
 * the app calls. A main-frame load error shows the given error page over the web view.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AgentWeb {
  public enum SecurityType { STRICT_CHECK }

  public interface JsAccessEntrace {
    void callJs(String js);
  }

  public interface JsInterfaceHolder {
    void addJavaObject(String name, Object object);
  }

  public interface WebCreator {
    WebView getWebView();
  }

  private final WebView webView;
  private final ViewGroup frame;
  private final int errorLayout;

  private AgentWeb(CommonBuilder b) {
    frame = b.webLayout == null ? new FrameLayout(b.activity) : b.webLayout.getLayout();
    WebView view = b.webLayout == null ? null : b.webLayout.getWebView();
    if (view == null) {
      view = new WebView(b.activity);
      frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    webView = view;
    errorLayout = b.errorLayout;
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    b.webViewClient.agentWeb = this;
    webView.setWebViewClient(b.webViewClient);
    if (b.webChromeClient != null) webView.setWebChromeClient(b.webChromeClient);
    b.parent.addView(frame, b.layoutParams);
  }

  public static AgentBuilder with(Activity activity) {
    return new AgentBuilder(activity);
  }

  public JsAccessEntrace getJsAccessEntrace() {
    return js -> webView.evaluateJavascript(js, null);
  }

  public JsInterfaceHolder getJsInterfaceHolder() {
    return (name, object) -> webView.addJavascriptInterface(object, name);
  }

  public WebCreator getWebCreator() {
    return () -> webView;
  }

  /** Back goes back in the page history first. */
  public boolean handleKeyEvent(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  void showErrorPage() {
    if (errorLayout != 0 && frame.getChildCount() < 2) {
      LayoutInflater.from(frame.getContext()).inflate(errorLayout, frame, true);
    }
  }

  public static class AgentBuilder {
    private final Activity activity;

    AgentBuilder(Activity activity) {
      this.activity = activity;
    }

    public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
      CommonBuilder b = new CommonBuilder(activity);
      b.parent = parent;
      b.layoutParams = layoutParams;
      return new IndicatorBuilder(b);
    }
  }

  public static class IndicatorBuilder {
    private final CommonBuilder builder;

    IndicatorBuilder(CommonBuilder builder) {
      this.builder = builder;
    }

    /**
     * Adds no progress bar, unlike AgentWeb, whose default indicator draws one above the page.
     */
    public CommonBuilder useDefaultIndicator() {
      return builder;
    }
  }

  public static class CommonBuilder {
    private final Activity activity;
    private ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private WebChromeClient webChromeClient;
    private WebViewClient webViewClient = new WebViewClient();
    private IWebLayout webLayout;
    private int errorLayout;

    CommonBuilder(Activity activity) {
      this.activity = activity;
    }

    public CommonBuilder setWebChromeClient(WebChromeClient client) {
      webChromeClient = client;
      return this;
    }

    public CommonBuilder setWebViewClient(WebViewClient client) {
      webViewClient = client;
      return this;
    }

    /**
     * clickViewId is ignored here; in AgentWeb a click on that view of the error page reloads the
     * page.
     */
    public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
      errorLayout = layoutRes;
      return this;
    }

    public CommonBuilder setSecurityType(SecurityType type) {
      return this;
    }

    public CommonBuilder setWebLayout(IWebLayout layout) {
      webLayout = layout;
      return this;
    }

    /** Links of unknown schemes open no other app (nothing here opens one). */
    public CommonBuilder interceptUnkownUrl() {
      return this;
    }

    public PreAgentWeb createAgentWeb() {
      return new PreAgentWeb(new AgentWeb(this));
    }
  }

  public static class PreAgentWeb {
    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
      this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
      return this;
    }

    public AgentWeb go(String url) {
      if (url != null && !url.isEmpty()) agentWeb.webView.loadUrl(url);
      return agentWeb;
    }
  }
}
