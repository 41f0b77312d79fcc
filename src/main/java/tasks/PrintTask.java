/*
 * Prints the main WebView through Android's print service, as a job named by the page's title,
 * with default print attributes.
 */
package tasks;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;

import store.sssfashions.app.MainActivity;

import ui.WebAppBridge;

public final class PrintTask implements Runnable {
    public final WebAppBridge bridge;
    public final String title;
    public final int kind;

    public PrintTask(WebAppBridge bridge, String title, int kind) {
        this.bridge = bridge;
        this.title = title;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = bridge.activity;
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(title, activity.webView.createPrintDocumentAdapter(title),
                new PrintAttributes.Builder().build());
    }
}
