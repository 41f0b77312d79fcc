/*
 * WebView support-library features that MainActivity checks, as androidx.webkit defines them.
 */
package webcompat;

import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

public final class FeatureSupport {
    public static final ApiFeature.NoFramework documentStartScript = WebViewFeatureInternal.DOCUMENT_START_SCRIPT;
}
