/*
 * Chrome callbacks for MainActivity's main WebView. New windows are backed by a popup WebView
 * whose client hands its first URL to the main view, page progress drives the activity's progress
 * bar, and file inputs open a system chooser under request code 1001 while the page's callback
 * waits in the activity's filePathCallback.
 */
package ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import store.sssfashions.app.MainActivity;

public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView popup = new WebView(activity);
        popup.setWebViewClient(new PopupWebViewClient(this, popup));
        popup.setDownloadListener(new DownloadStartListener(1, this));
        // The transport carried in the message is how WebView receives the new window; sending the
        // message completes the hand-off, and returning true reports that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        activity.progressBar.setProgress(progress);
        // The bar stays visible below 100 and is hidden at 100.
        activity.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        ValueCallback<Uri[]> previous = activity.filePathCallback;
        // A callback still pending is answered with null before being replaced, so the earlier
        // request is not left waiting.
        if (previous != null) {
            previous.onReceiveValue(null);
        }
        activity.filePathCallback = callback;
        Intent intent = params.createIntent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Inputs that accept several files allow several picks.
        if (params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(
                    Intent.createChooser(intent, "Choose file"), MainActivity.FILE_CHOOSER_REQUEST);
            return true;
        } catch (ActivityNotFoundException e) {
            // With no chooser available the stored callback is dropped, and false means WebView
            // will not get a result through it.
            activity.filePathCallback = null;
            Toast.makeText(activity, "Cannot open file picker.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
