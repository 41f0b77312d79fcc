/*
 * Drives MainActivity as Android and the page do: through its intents, and the clients, listeners
 * and bridge that it registers on its WebView, reading the results from Robolectric's shadows.
 */
package store.sssfashions.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.window.WindowOnBackInvokedDispatcher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import ui.BackInvokedHandler;
import ui.WebAppBridge;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page MainActivity loads when no site link arrives; the retry tests expect this same URL
     * again.
     */
    static final String LOGIN = "https://maplestudio.example/login.php?source=app";

    /** Records print jobs: Robolectric has no print service. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static, so jobs from earlier tests stay in the list; the print test clears it first.
         */
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobs.add(name);
            // PrintTask never reads the returned job, so null is enough here.
            return null;
        }
    }

    /** Records which WebView was asked for a print adapter. */
    @Implements(WebView.class)
    public static class PrintableWebView extends ShadowWebView {
        /**
         * Static so the test can read it after the shadow instance has done its work.
         */
        static WebView printed;
        @RealObject WebView real;

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            printed = real;
            // The null adapter goes straight on to print, which the recording shadow ignores.
            return null;
        }
    }

    @Before
    public void holdFrames() {
        // Otherwise Robolectric plays the splash's endless animations, and time with them.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * setup takes the activity through create, start and resume, so the WebView is built and has
     * its first load.
     */
    static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static MainActivity launch() {
        // A launcher intent carries no data URI, so the activity falls back to LOGIN.
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * A VIEW intent, as when a link is opened from outside the app.
     */
    static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** Lets time pass frame by frame, as on a device. */
    static void idleFor(long millis) {
        // Each pass runs the tasks now due, then moves the clock on by at most one 16 ms frame:
        // for 32 it runs them at 0, 16 and 32, and for 0 it runs them just once without moving the
        // clock.
        for (long passed = 0; passed <= millis; passed += 16) {
            shadowOf(Looper.getMainLooper()).idle();
            if (passed < millis) ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(16, millis - passed)));
        }
    }

    /**
     * Only the URL and the main-frame flag vary; the activity's decisions in these tests rest on
     * those two.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Mode 1 is FileChooserParams.MODE_OPEN_MULTIPLE and 0 is MODE_OPEN; the intent offers content
     * of any type.
     */
    static WebChromeClient.FileChooserParams chooser(int mode) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
    }

    @Test
    public void launchLoadsLoginPageWithBridgeAndSplash() {
        MainActivity activity = launch();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(LOGIN, web.getLastLoadedUrl());
        // The page reaches the app through this JavaScript name, and the offline page and print
        // hook call it.
        assertTrue(web.getJavascriptInterface("SSSApp") instanceof WebAppBridge);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().supportMultipleWindows());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" MapleStudioApp"));
        assertTrue(CookieManager.getInstance().acceptCookie());
        // The WebView's parent is the root, whose background must be a ColorDrawable of the brand
        // color.
        assertEquals(MainActivity.brandColor, ((ColorDrawable) ((View) activity.webView.getParent()).getBackground()).getColor());
        // The splash shares the WebView's parent, so it lies over the page instead of replacing
        // it.
        assertSame(activity.webView.getParent(), activity.splashView.getParent());
    }

    @Test
    public void siteLinksOpenInTheApp() {
        // A site link is loaded as given, while a link to any other host falls back to LOGIN.
        assertEquals("https://maplestudio.example/item/7",
                shadowOf(launch(link("https://maplestudio.example/item/7")).webView).getLastLoadedUrl());
        assertEquals(LOGIN, shadowOf(launch(link("https://other.example/item/7")).webView).getLastLoadedUrl());

        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, link("https://shop.maplestudio.example/a")).setup();
        ShadowWebView web = shadowOf(controller.get().webView);
        assertEquals("https://shop.maplestudio.example/a", web.getLastLoadedUrl());
        // onNewIntent also accepts subdomains, here over http.
        controller.newIntent(link("http://sale.maplestudio.example/b"));
        assertEquals("http://sale.maplestudio.example/b", web.getLastLoadedUrl());
        // A host that only ends with the site's name, without a dot before it, is not accepted,
        // and a MAIN intent has no URI; neither one changes the page.
        controller.newIntent(link("https://evilmaplestudio.example/c"));
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals("http://sale.maplestudio.example/b", web.getLastLoadedUrl());
    }

    @Test
    public void splashStaysAtLeastItsTimeAndGoesByTimeout() {
        MainActivity activity = launch();
        View splash = activity.splashView;
        // At 7.9 s with no finished page, the splash must still be up.
        idleFor(7900);
        assertNotNull(activity.splashView);
        // The wordmark is the second child of the splash's first child.
        TextView wordmark = (TextView) ((ViewGroup) activity.splashView.getChildAt(0)).getChildAt(1);
        assertEquals("MAPLE STUDIO", wordmark.getText().toString());
        idleFor(1200);
        // By 9.1 s the timeout has hidden it, cleared the field and detached the view.
        assertNull(activity.splashView);
        assertNull(splash.getParent());

        activity = launch();
        splash = activity.splashView;
        // Finishing the first page at once must still leave the splash up 2 s later and gone by 3
        // s.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, LOGIN);
        idleFor(2000);
        assertNotNull(splash.getParent());
        idleFor(1000);
        assertNull(splash.getParent());
        // Hiding the splash also drops the logo reference.
        assertNull(activity.logoView);
    }

    @Test
    public void pageProgressDrivesTheBar() {
        MainActivity activity = launch();
        WebView webView = activity.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        client.onPageStarted(webView, LOGIN, null);
        // onPageStarted shows the bar before any progress arrives.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        chrome.onProgressChanged(webView, 100);
        // Progress 100 hides the bar.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        client.onPageStarted(webView, LOGIN, null);
        client.onPageFinished(webView, LOGIN);
        // onPageFinished hides the bar even when progress never reached 100.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // After each page, script is injected that routes window.print to the bridge, so printing
        // from the page reaches PrintTask.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.print=function(){SSSApp.print("));
    }

    @Test
    public void mainFrameErrorShowsOfflinePageAndTryAgainReloads() {
        MainActivity activity = launch();
        ShadowWebView web = shadowOf(activity.webView);
        web.setCanGoBack(true);
        // An error on a sub-resource such as an image leaves the page alone and does not arm
        // exitOnBack.
        web.getWebViewClient().onReceivedError(activity.webView, request("https://cdn.example/a.png", false), null);
        assertNull(web.getLastLoadDataWithBaseURL());
        assertFalse(activity.exitOnBack);

        web.getWebViewClient().onReceivedError(activity.webView, request(LOGIN, true), null);
        // A main-frame error loads the offline page as data with no base URL; its button calls the
        // bridge's retry.
        assertNull(web.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("SSSApp.retry()"));
        activity.onBackPressed();
        // On the offline page back finishes the activity, even though history exists.
        assertTrue(activity.isFinishing());

        activity = launch();
        web = shadowOf(activity.webView);
        web.getWebViewClient().onReceivedError(activity.webView, request(LOGIN, true), null);
        // The WebView is moved off LOGIN, so the check below proves that retry loaded it again.
        activity.webView.loadUrl("about:blank");
        ((WebAppBridge) web.getJavascriptInterface("SSSApp")).retry();
        // retry posts its work, a RetryTask of kind 4, so the looper must run once before the load
        // shows.
        idleFor(0);
        assertEquals(LOGIN, web.getLastLoadedUrl());
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Retry clears exitOnBack, so back walks history again.
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    @Config(shadows = {RecordingPrintManager.class, PrintableWebView.class})
    public void pagePrintGoesToThePrintService() {
        MainActivity activity = launch();
        RecordingPrintManager.jobs.clear();
        ((WebAppBridge) shadowOf(activity.webView).getJavascriptInterface("SSSApp")).print("Invoice");
        idleFor(0);
        // The job is named by the title the page passed.
        assertEquals(List.of("Invoice"), RecordingPrintManager.jobs);
        // The print adapter must come from the main WebView.
        assertSame(activity.webView, PrintableWebView.printed);
    }

    @Test
    public void externalLinksLeaveTheWebView() {
        MainActivity activity = launch();
        WebView webView = activity.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Site pages and about:blank stay in the WebView, with false returned.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://maplestudio.example/cart", true)));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("about:blank", true)));

        // Other schemes leave the WebView: tel: becomes a plain VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:+15550100", true)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("tel:+15550100"), started.getData());

        // upi: links are wrapped in a chooser titled "Pay with".
        assertTrue(client.shouldOverrideUrlLoading(webView, request("upi://pay?pa=shop@bank", true)));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals("Pay with", started.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Uri.parse("upi://pay?pa=shop@bank"),
                ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        // From here on, only links that some app takes can be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the browser answers the decoded fallback URL; nothing is registered for
        // scanner.app.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(link("https://example.com/scan"), browser);
        // The intent: URI names an app that nothing resolves, so starting it fails and the decoded
        // browser_fallback_url is opened instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, request(
                "intent://scan/#Intent;scheme=zxing;package=scanner.app;"
                        + "S.browser_fallback_url=https%3A%2F%2Fexample.com%2Fscan;end", true)));
        assertEquals(Uri.parse("https://example.com/scan"), shadowOf(activity).getNextStartedActivity().getData());

        // An outside https link with no app to take it starts nothing and shows a toast.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://other.example/x", true)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No app found to open this link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newWindowOpensItsFirstPageInTheMainWebView() {
        MainActivity activity = launch();
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        // The transport rides in the message, which the activity fills with a popup WebView.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(activity.webView).getWebChromeClient()
                .onCreateWindow(activity.webView, false, true, message));
        WebView popup = transport.getWebView();
        ShadowWebView shadowPopup = shadowOf(popup);

        // Downloads started in the popup reach DownloadManager just like those in the main view.
        shadowPopup.getDownloadListener().onDownloadStart("https://maplestudio.example/f/lookbook.pdf",
                "UA", null, "application/pdf", 10);
        assertEquals(1, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());

        // The popup's about:blank start is ignored: the main view keeps LOGIN and the popup lives
        // on.
        shadowPopup.getWebViewClient().onPageStarted(popup, "about:blank", null);
        assertEquals(LOGIN, shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(shadowPopup.wasDestroyCalled());
        // The first real URL is moved into the main WebView and the popup is destroyed.
        shadowPopup.getWebViewClient().onPageStarted(popup, "https://maplestudio.example/lookbook", null);
        assertEquals("https://maplestudio.example/lookbook", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(shadowPopup.wasDestroyCalled());
    }

    @Test
    public void downloadsGoToDownloadManager() {
        MainActivity activity = launch();
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        android.webkit.DownloadListener listener = shadowOf(activity.webView).getDownloadListener();
        // The session cookie for the site must travel with the download request.
        CookieManager.getInstance().setCookie("https://maplestudio.example", "session=abc");
        listener.onDownloadStart("https://maplestudio.example/files/invoice.pdf", "UA",
                "attachment; filename=\"invoice.pdf\"", "application/pdf", 100);
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertTrue(request.getRequestHeaders().contains(android.util.Pair.create("Cookie", "session=abc")));
        assertTrue(request.getRequestHeaders().contains(android.util.Pair.create("User-Agent", "UA")));
        // The title and file name come from the Content-Disposition filename.
        assertEquals("invoice.pdf", request.getTitle());
        assertEquals("application/pdf", request.getMimeType());
        // The file goes to the public Download directory.
        assertTrue(request.getDestination().getPath().endsWith("/Download/invoice.pdf"));
        assertEquals("Downloading invoice.pdf", ShadowToast.getTextOfLatestToast());

        // blob: URLs cannot be fetched by DownloadManager, so they get a toast and no request.
        listener.onDownloadStart("blob:https://maplestudio.example/1", "UA", null, null, 0);
        assertEquals("This file can't be downloaded in the app.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static, so it is restored in finally to keep other tests on the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            listener.onDownloadStart("https://maplestudio.example/files/a.pdf", "UA", null, "application/pdf", 1);
            // Below API 29 the download waits for WRITE_EXTERNAL_STORAGE, so nothing is queued
            // yet.
            assertEquals(1, downloads.getRequestCount());
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // A granted result under request code 1002 resumes the held download.
            assertEquals(2, downloads.getRequestCount());

            shadowOf(activity).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            listener.onDownloadStart("https://maplestudio.example/files/b.pdf", "UA", null, "application/pdf", 1);
            activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            // A denied result drops the held download and explains it in a toast.
            assertEquals(2, downloads.getRequestCount());
            assertEquals("Storage permission is needed to download.", ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void fileChooserAnswersThePage() {
        MainActivity activity = launch();
        WebView webView = activity.webView;
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;
        Uri photo = Uri.parse("content://media/1");
        Uri other = Uri.parse("content://media/2");

        assertTrue(chrome.onShowFileChooser(webView, page, chooser(1)));
        ShadowActivity.IntentForResult chooserStart = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for result under request code 1001, which onActivityResult
        // matches.
        assertEquals(1001, chooserStart.requestCode);
        Intent started = chooserStart.intent;
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // Mode 1 sets EXTRA_ALLOW_MULTIPLE on the wrapped intent.
        assertTrue(((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT))
                .getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(photo));
        // A single pick arrives as the result's data URI.
        assertEquals(List.of(photo), List.of(answers.get(0)));

        chrome.onShowFileChooser(webView, page, chooser(1));
        Intent picked = new Intent();
        picked.setClipData(new ClipData("files", new String[]{"image/*"}, new ClipData.Item(photo)));
        picked.getClipData().addItem(new ClipData.Item(other));
        activity.onActivityResult(1001, Activity.RESULT_OK, picked);
        // A multiple pick arrives as ClipData, and its items are passed on in order.
        assertEquals(List.of(photo, other), List.of(answers.get(1)));

        chrome.onShowFileChooser(webView, page, chooser(0));
        chrome.onShowFileChooser(webView, page, chooser(0));
        // Opening a chooser while one is pending answers the earlier callback with null.
        assertNull(answers.get(2));
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals(4, answers.size());
        // A cancelled result answers the pending callback with null, giving four answers in all.
        assertNull(answers.get(3));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // When no app can pick files, the call returns false, drops the callback and shows a
        // toast.
        assertFalse(chrome.onShowFileChooser(webView, page, chooser(0)));
        assertNull(activity.filePathCallback);
        assertEquals("Cannot open file picker.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWalksHistoryThenFinishes() {
        MainActivity activity = launch();
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // With this flag set the activity uses the platform back dispatcher instead of
        // onBackPressed.
        RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(true);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        // One frame is let pass before the dispatcher is read.
        idleFor(16);
        WindowOnBackInvokedDispatcher dispatcher =
                activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher();
        assertTrue(dispatcher.getTopCallback() instanceof BackInvokedHandler);
        shadowOf(activity.webView).setCanGoBack(true);
        dispatcher.getTopCallback().onBackInvoked();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        activity.exitOnBack = true;
        dispatcher.getTopCallback().onBackInvoked();
        // exitOnBack finishes the activity even when history could go back.
        assertTrue(activity.isFinishing());
        activity.onDestroy();
        // onDestroy unregisters the handler from the dispatcher.
        assertFalse(dispatcher.getTopCallback() instanceof BackInvokedHandler);
    }

    @Test
    public void webViewFollowsTheLifecycle() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        WebView first = controller.get().webView;
        // One history entry is pushed so the saved state has a page to restore.
        shadowOf(first).pushEntryToHistory("https://maplestudio.example/cart");
        controller.pause();
        // Pause and resume are passed on to the WebView.
        assertTrue(shadowOf(first).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(first).wasOnResumeCalled());

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        assertTrue(shadowOf(first).wasDestroyCalled());
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup(saved).get();
        // A restored activity shows no splash and reloads the saved page instead of LOGIN.
        assertNull(recreated.splashView);
        assertEquals("https://maplestudio.example/cart", shadowOf(recreated.webView).getLastLoadedUrl());
    }

    @Test
    public void rootIsPaddedByBarsAndKeyboard() {
        View root = (View) launch().webView.getParent();
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 60, 0, 48)).build());
        // The root takes the system bar insets as its top and bottom padding.
        assertEquals(List.of(60, 48), List.of(root.getPaddingTop(), root.getPaddingBottom()));
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 60, 0, 48))
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 900)).build());
        // With the keyboard open, the bottom padding is 900, the keyboard inset, not 48 and not
        // 948.
        assertEquals(900, root.getPaddingBottom());
    }
}
