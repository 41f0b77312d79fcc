/*
 * Forwards a WebView download to MainActivity.startDownload with URL, user agent, content
 * disposition and MIME type, dropping the content length. Kind 0 expects the owner to be the
 * activity, any other kind a MainWebChromeClient whose activity is used, so a mismatched pair
 * throws ClassCastException.
 */
package ui;

import android.webkit.DownloadListener;

import store.sssfashions.app.MainActivity;

public final class DownloadStartListener implements DownloadListener {
    public final int kind;
    public final Object owner;

    public DownloadStartListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        switch (kind) {
            case 0: {
                ((MainActivity) owner).startDownload(url, userAgent, contentDisposition, mimeType);
                break;
            }
            default: {
                // Popup WebViews built by MainWebChromeClient use kind 1 with the chrome client as
                // owner.
                MainWebChromeClient chromeClient = (MainWebChromeClient) owner;
                chromeClient.activity.startDownload(url, userAgent, contentDisposition, mimeType);
                break;
            }
        }
    }
}
