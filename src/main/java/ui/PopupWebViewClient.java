/*
 * Client for a throwaway popup WebView created for a new window. The first real URL the popup
 * starts or is asked to load goes to handleUrl, which offers it to MainActivity.handleExternalUrl,
 * otherwise loads it in the main WebView, then destroys the popup.
 */
package ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import store.sssfashions.app.MainActivity;

public final class PopupWebViewClient extends WebViewClient {
    public final MainWebChromeClient owner;
    /**
     * Set on the first non-null URL so that later callbacks for this popup are ignored.
     */
    public boolean handled = false;
    public final WebView view;

    public PopupWebViewClient(MainWebChromeClient owner, WebView view) {
        super();
        this.owner = owner;
        this.view = view;
    }

    // Hands the popup's first URL to the main WebView and discards the popup
    public final void handleUrl(Uri uri) {
        if (!handled) {
            if (uri != null) {
                handled = true;
                MainActivity activity = owner.activity;
                if (!MainActivity.handleExternalUrl(activity, uri)) {
                    activity.webView.loadUrl(uri.toString());
                }
                view.destroy();
            }
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (url != null) {
            // about:blank is skipped so that only a real target URL is handed over.
            if (!url.equals("about:blank")) {
                handleUrl(Uri.parse(url));
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        handleUrl(request.getUrl());
        // Returning true stops the popup from loading the URL itself.
        return true;
    }
}
