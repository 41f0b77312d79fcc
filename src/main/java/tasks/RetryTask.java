/*
 * Runnable with two modes chosen by kind. Kind 3 is the splash timeout: it hides MainActivity's
 * splash overlay, which does nothing when the first page has already hidden it. Kind 4 is the
 * offline page's "Try again": it clears the activity's exitOnBack and loads the site again in the
 * main WebView, the owner then being the WebAppBridge.
 */
package tasks;

import store.sssfashions.app.MainActivity;

import ui.WebAppBridge;

public final class RetryTask implements Runnable {
    public final int kind;
    public final Object owner;

    public RetryTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                ((MainActivity) owner).hideSplash();
                break;
            }
            default: {
                MainActivity activity = ((WebAppBridge) owner).activity;
                activity.exitOnBack = false;
                activity.webView.loadUrl(MainActivity.loginUrl);
                break;
            }
        }
    }
}
