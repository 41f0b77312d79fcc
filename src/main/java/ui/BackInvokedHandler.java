/*
 * Handles a back gesture in one of two modes chosen by kind. Kind 0 drives MainActivity: it closes
 * the activity when exitOnBack is set, otherwise steps the WebView back through its history and
 * closes only when no history is left. Any other kind runs the owner as a Runnable.
 */
package ui;

import android.window.OnBackInvokedCallback;

import store.sssfashions.app.MainActivity;

public final class BackInvokedHandler implements OnBackInvokedCallback {
    public final Object owner;
    public final int kind;

    public BackInvokedHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onBackInvoked() {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) owner;
                // MainWebViewClient sets this when a main-frame load fails and the offline page is
                // shown.
                if (activity.exitOnBack) {
                    activity.finish(); // exit
                } else if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                } else {
                    activity.finish();
                }
                break;
            }
            default:
                ((Runnable) owner).run();
                break;
        }
    }
}
