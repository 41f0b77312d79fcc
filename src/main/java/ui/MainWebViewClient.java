/*
 * Page lifecycle for MainActivity's WebView. Starting a page shows the progress bar; finishing
 * hides it and the splash, flushes cookies, and injects a script that reroutes window.print to the
 * native bridge. A failed main-frame load marks the activity to exit on back and replaces the
 * content with an inline offline page whose button calls the bridge's retry. Every navigation is
 * offered to MainActivity.handleExternalUrl, which decides whether the WebView loads it.
 */
package ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import store.sssfashions.app.MainActivity;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        activity.hideSplash();
        // Flushing writes cookies to persistent storage instead of waiting for the periodic sync.
        CookieManager.getInstance().flush();
        // Route window.print() to the native bridge, installed once per page
        view.evaluateJavascript(
                "(function(){if(window.SSSApp&&!window.__sssPrint){"
                        + "window.__sssPrint=1;"
                        + "window.print=function(){SSSApp.print(document.title||'Maple Studio');};"
                        + "}})();",
                null);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Subresource errors are ignored; only a failed main-frame load replaces the page.
        if (request.isForMainFrame()) {
            activity.exitOnBack = true;
            activity.hideSplash();
            activity.progressBar.setVisibility(View.GONE);
            String offlinePage = "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width,initial-scale=1'>"
                    + "<style>body{margin:0;font-family:sans-serif;background:#6b0f1f;color:#fff;"
                    + "display:flex;align-items:center;justify-content:center;height:100vh;text-align:center}"
                    + "button{margin-top:24px;padding:14px 32px;border:0;border-radius:24px;"
                    + "background:#d4a017;color:#3a0710;font-size:16px;font-weight:bold}"
                    + "</style></head><body><div><h2>Maple Studio</h2>"
                    + "<p>No internet connection.<br>Please check your data or Wi-Fi.</p>"
                    + "<button onclick='SSSApp.retry()'>Try again</button>"
                    + "</div></body></html>";
            // With a null base URL the page loads as about:blank, and its button reaches native
            // code only through the bridge object.
            activity.webView.loadDataWithBaseURL(null, offlinePage, "text/html", "utf-8", null);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // True keeps the WebView from loading the URL itself; false lets the navigation proceed.
        return MainActivity.handleExternalUrl(activity, request.getUrl());
    }
}
