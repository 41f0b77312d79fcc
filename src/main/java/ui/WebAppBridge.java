/*
 * Object exposed to page JavaScript; its @JavascriptInterface methods run on a WebView background
 * thread, so each one wraps its work in a task posted to the UI thread.
 */
package ui;

import android.webkit.JavascriptInterface;

import tasks.PrintTask;
import tasks.RetryTask;

import store.sssfashions.app.MainActivity;

public final class WebAppBridge {
    public final MainActivity activity;

    public WebAppBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void print(String title) {
        activity.runOnUiThread(new PrintTask(this, title, 2));
    }

    @JavascriptInterface
    public void retry() {
        activity.runOnUiThread(new RetryTask(4, this));
    }
}
