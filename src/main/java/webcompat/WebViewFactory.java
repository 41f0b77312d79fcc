/*
 * The WebView support library's provider factory, as androidx.webkit loads it from the WebView.
 */
package webcompat;

import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderFactory;

public final class WebViewFactory {
    public static final WebViewProviderFactory instance = WebViewGlueCommunicator.getFactory();
}
