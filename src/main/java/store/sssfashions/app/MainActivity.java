/*
 * Hosts the shop's website in a full-screen WebView and lays an animated splash over it on a fresh
 * start. onCreate builds the view tree, starts the splash animators, sets up the WebView, cookies
 * and JavaScript bridge, then loads a saved state, an incoming site link or the login page. Helper
 * objects are each given this activity and can reach its public fields and methods: hideSplash
 * schedules the overlay's dismissal once, startDownload enqueues files, and handleExternalUrl
 * sends off-site links to other apps. File-chooser and storage-permission requests are answered
 * later by onActivityResult and onRequestPermissionsResult, which read and then clear the waiting
 * callback or download.
 */
package store.sssfashions.app;

import tasks.RetryTask;

import downloads.PendingDownload;

import ui.BackInvokedHandler;
import ui.DownloadStartListener;
import ui.InsetsPaddingListener;
import ui.MainWebChromeClient;
import ui.MainWebViewClient;
import ui.OverlayDismisser;
import ui.TitleColorAnimator;
import ui.WebAppBridge;

import android.Manifest;
import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * Full-screen WebView shell for the shop's website, with a branded splash
 * overlay, external-link handling, file uploads and downloads.
 */
public class MainActivity extends Activity {

    /**
     * Painted on the status bar, the navigation bar and the root layout, so any inset padding
     * shows the same color as the bars.
     */
    public static final int brandColor = Color.parseColor("#6b0f1f");

    /** The login page: opened at launch without a site link, and again by the offline page. */
    public static final String loginUrl = "https://maplestudio.example/login.php?source=app";

    /**
     * onActivityResult answers only results that carry this code; results with any other code
     * leave filePathCallback untouched.
     */
    public static final int FILE_CHOOSER_REQUEST = 1001;
    /**
     * onRequestPermissionsResult matches this code before it resumes or drops pendingDownload.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 1002;

    public WebView webView;
    public ProgressBar progressBar;
    public FrameLayout splashView;
    /**
     * Wall-clock time at which the overlay was added; hideSplash reads it to work out how long the
     * overlay has already been visible.
     */
    public long splashStartTime;

    // Set once hiding the splash overlay has been scheduled.
    public boolean splashHideScheduled = false;
    /**
     * Holds the logo card, not the splash root, and stays null after a restore because the splash
     * is not rebuilt then.
     */
    public FrameLayout logoView;

    // Splash animators, started together once the overlay is built.
    public final ArrayList<Animator> animators = new ArrayList<>();

    /** Pending <input type=file> result, answered in onActivityResult. */
    public ValueCallback<Uri[]> filePathCallback;
    /** Download waiting for the storage permission (Android 9 and below). */
    public PendingDownload pendingDownload;
    /**
     * Registered only on Android 13 and up, and unregistered in onDestroy using the same instance;
     * it stays null on older versions.
     */
    public BackInvokedHandler backCallback;

    /**
     * onBackPressed reads this first; when true, back finishes the activity even if the WebView
     * has history.
     */
    public boolean exitOnBack = false;

    /**
     * Multiplies dp by screen density and rounds to whole pixels, e.g. 3 dp at density 2.75 gives
     * 8.25, which rounds to 8.
     */
    public final int toPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    // ==================================================================
    // Splash
    // ==================================================================

    /**
     * Hides the splash overlay, keeping it on screen for at least 2.2s.
     * Runs only once.
     */
    public final void hideSplash() {
        // No overlay exists after a restore, and the flag turns repeat calls into no-ops, so only
        // the first call schedules a dismissal.
        if (splashView == null || splashHideScheduled) return;
        splashHideScheduled = true;

        long elapsed = System.currentTimeMillis() - splashStartTime;
        // Tops the visible time up to 2200 ms: an overlay shown for 500 ms gets a 1700 ms delay,
        // and one shown for 3000 ms gets max(0, -800) = 0, so the dismisser runs on the next
        // message.
        long remaining = Math.max(0L, 2200L - elapsed);

        // Posted on the overlay's own handler, with the activity and the overlay passed to the
        // dismisser.
        splashView.postDelayed(new OverlayDismisser(this, splashView, 1), remaining);
    }

    // ==================================================================
    // Downloads
    // ==================================================================

    /** Download a file from the site into the system Downloads folder. */
    public final void startDownload(String url, String userAgent, String contentDisposition, String mimeType) {
        // blob: and data: URLs exist only inside the page, so DownloadManager has nothing it can
        // fetch; a null URL is refused the same way.
        if (url == null || url.startsWith("blob:") || url.startsWith("data:")) {
            Toast.makeText(this, "This file can't be downloaded in the app.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Android 9 and below need WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            // Only one download can wait at a time; a second request made before the permission
            // answer replaces this one.
            pendingDownload = new PendingDownload();
            pendingDownload.url = url;
            pendingDownload.userAgent = userAgent;
            pendingDownload.contentDisposition = contentDisposition;
            pendingDownload.mimeType = mimeType;
            // The saved download is resumed or dropped in onRequestPermissionsResult under this
            // same request code.
            requestPermissions(
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    STORAGE_PERMISSION_REQUEST);
            return;
        }

        try {
            // The name is guessed from Content-Disposition, then from the URL path and MIME type;
            // it also becomes the notification title and the file name in Downloads.
            String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            // Carry over the WebView session cookie so logged-in downloads work.
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) request.addRequestHeader("Cookie", cookie);
            // DownloadManager makes its own HTTP request, so the page's user agent is copied to
            // match what the server saw from the WebView.
            if (userAgent != null) request.addRequestHeader("User-Agent", userAgent);
            if (mimeType != null) request.setMimeType(mimeType);

            request.setTitle(filename);
            // Shown under the title in the download notification.
            request.setDescription("Maple Studio");
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Writing to the public Downloads folder is what needs the storage permission checked
            // above on Android 9 and below.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // enqueue returns at once; the transfer and its completion notification are handled by
            // the system service, not by this activity.
            dm.enqueue(request);
            Toast.makeText(this, "Downloading " + filename, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure, such as a URL DownloadManager rejects or a destination it cannot use,
            // ends in this single toast with no detail.
            Toast.makeText(this, "Download failed.", Toast.LENGTH_SHORT).show();
        }
    }

    // ==================================================================
    // Activity lifecycle
    // ==================================================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // System-bar colors.
        Window window = getWindow();
        window.setStatusBarColor(brandColor);
        window.setNavigationBarColor(brandColor);

        // Root layout — brand color behind the system bars.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(brandColor);

        // WebView fills the screen.
        webView = new WebView(this);
        webView.setBackgroundColor(Color.WHITE);
        root.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Thin gold progress bar at the top, initially hidden.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Progress runs on a 0 to 100 scale; GONE means the bar takes no space and draws nothing
        // until something makes it visible.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#d4a017")));
        // Placed 3 dp tall over the top of the WebView by the FrameLayout, so it does not push the
        // page down.
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, toPx(3));
        root.addView(progressBar, barParams);

        setContentView(root);

        // Apply the window insets to the root layout.
        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener());

        // ----- Splash overlay (built on a fresh start only) -----
        if (savedInstanceState == null) {
            // Built only when there is no saved state, so recreation or rotation never shows the
            // splash again and splashView stays null.
            splashView = new FrameLayout(this);
            splashView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor("#8a1830"), Color.parseColor("#6b0f1f"), Color.parseColor("#3a0710")}));
            // Clickable, so taps on the overlay are consumed instead of reaching the WebView
            // underneath.
            splashView.setClickable(true);
            // Emptied before new animators are added, so the start loop at the end of this block
            // starts only the ones created here.
            animators.clear();

            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);

            FrameLayout emblem = new FrameLayout(this);
            // Lets children draw outside the emblem: the pulse ring scaled to 1.35 is 220 × 1.35 =
            // 297 dp, wider than the 290 dp emblem, and the sparkles sit 128 dp from the center.
            emblem.setClipChildren(false);

            // Soft radial glow behind the emblem.
            View glow = new View(this);
            GradientDrawable glowDrawable = new GradientDrawable();
            glowDrawable.setShape(GradientDrawable.OVAL);
            glowDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // A 140 dp radius fades to transparent near the edge of the 290 dp square.
            glowDrawable.setGradientRadius(toPx(140));
            glowDrawable.setColors(new int[]{Color.parseColor("#66f1cf74"), Color.TRANSPARENT});
            glow.setBackground(glowDrawable);
            emblem.addView(glow, new FrameLayout.LayoutParams(toPx(290), toPx(290), Gravity.CENTER));

            // Dashed ring that spins slowly.
            View dashedRing = new View(this);
            GradientDrawable dashedDrawable = new GradientDrawable();
            dashedDrawable.setShape(GradientDrawable.OVAL);
            // 2 dp stroke made of 10 dp dashes with 7 dp gaps.
            dashedDrawable.setStroke(toPx(2), Color.parseColor("#d9b45a"), toPx(10), toPx(7));
            dashedRing.setBackground(dashedDrawable);
            emblem.addView(dashedRing, new FrameLayout.LayoutParams(toPx(236), toPx(236), Gravity.CENTER));

            // Solid ring that pulses outwards.
            View pulseRing = new View(this);
            GradientDrawable pulseDrawable = new GradientDrawable();
            pulseDrawable.setShape(GradientDrawable.OVAL);
            pulseDrawable.setStroke(toPx(3), Color.parseColor("#f1cf74"));
            pulseRing.setBackground(pulseDrawable);
            emblem.addView(pulseRing, new FrameLayout.LayoutParams(toPx(220), toPx(220), Gravity.CENTER));

            // Eight sparkles placed on a circle around the logo.
            View[] sparkles = new View[8];
            for (int i = 0; i < 8; i++) {
                TextView sparkle = new TextView(this);
                sparkle.setText("\u2726");
                // Even indexes get the deeper gold, and indexes 0, 3 and 6 are drawn larger.
                sparkle.setTextColor(Color.parseColor(i % 2 == 0 ? "#f1cf74" : "#fff3c9"));
                sparkle.setTextSize(i % 3 == 0 ? 18.0F : 12.0F);
                // Spaced 45 degrees apart starting at 22, so sparkle 0 sits at 22 degrees and
                // sparkle 7 at 337, each just off the axes.
                double angle = Math.toRadians(i * 45 + 22);
                // Converts polar to x/y offsets from the center; at 22 degrees the x offset is 128
                // dp × cos 22°, about 119 dp.
                sparkle.setTranslationX((float) (toPx(128) * Math.cos(angle)));
                sparkle.setTranslationY((float) (Math.sin(angle) * toPx(128)));
                // Stays invisible until its twinkle animator starts.
                sparkle.setAlpha(0.0F);
                emblem.addView(sparkle, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                sparkles[i] = sparkle;
            }

            // Logo card with a diagonal glint.
            FrameLayout logoCard = new FrameLayout(this);
            GradientDrawable cardDrawable = new GradientDrawable();
            cardDrawable.setColor(Color.parseColor("#fcf4ec"));
            cardDrawable.setCornerRadius(toPx(30));
            cardDrawable.setStroke(toPx(3), Color.parseColor("#c9a24a"));
            logoCard.setBackground(cardDrawable);
            // The outline taken from the rounded background, together with clipToOutline, keeps
            // the logo and glint inside the 30 dp corners and gives the elevation shadow the same
            // shape.
            logoCard.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            logoCard.setClipToOutline(true);
            logoCard.setElevation(toPx(12));
            ImageView logo = new ImageView(this);
            logo.setImageResource(2131165264);
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logo.setPadding(toPx(14), toPx(14), toPx(14), toPx(14));
            logoCard.addView(logo, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            View glint = new View(this);
            glint.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.TRANSPARENT, Color.parseColor("#aaffffff"), Color.parseColor("#66ffe9a8"), Color.TRANSPARENT}));
            glint.setRotation(18.0F);
            // Parked 200 dp to the left, off the 190 dp wide card, until the sweep animator moves
            // it.
            glint.setTranslationX(-toPx(200));
            logoCard.addView(glint, new FrameLayout.LayoutParams(toPx(70), toPx(260), Gravity.CENTER));
            emblem.addView(logoCard, new FrameLayout.LayoutParams(toPx(190), toPx(170), Gravity.CENTER));
            column.addView(emblem, new LinearLayout.LayoutParams(toPx(290), toPx(290)));
            logoView = logoCard;

            // Wordmark, gold hairline and tagline.
            TextView wordmark = new TextView(this);
            wordmark.setText("MAPLE STUDIO");
            wordmark.setTextColor(Color.parseColor("#f1cf74"));
            wordmark.setTextSize(24.0F);
            wordmark.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
            wordmark.setLetterSpacing(0.12F);
            wordmark.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams wordmarkParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wordmarkParams.topMargin = toPx(2);
            column.addView(wordmark, wordmarkParams);

            View hairline = new View(this);
            hairline.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.TRANSPARENT, Color.parseColor("#f1cf74"), Color.TRANSPARENT}));
            LinearLayout.LayoutParams hairlineParams = new LinearLayout.LayoutParams(toPx(170), toPx(2));
            hairlineParams.topMargin = toPx(10);
            column.addView(hairline, hairlineParams);

            TextView tagline = new TextView(this);
            tagline.setText("GOLD  \u00b7  SILVER  \u00b7  ELECTRONICS");
            tagline.setTextColor(Color.parseColor("#fff8ea"));
            tagline.setTextSize(12.0F);
            tagline.setLetterSpacing(0.1F);
            LinearLayout.LayoutParams taglineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            taglineParams.topMargin = toPx(10);
            column.addView(tagline, taglineParams);

            splashView.addView(column, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Added last, so it draws above both the WebView and the progress bar.
            root.addView(splashView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            splashStartTime = System.currentTimeMillis();

            // Entrance animations.
            glow.setAlpha(0.0F);
            glow.setScaleX(0.4F);
            glow.setScaleY(0.4F);
            // ViewPropertyAnimator runs like this one start immediately and are not kept in the
            // animators list.
            glow.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(900L)
                    .setInterpolator(new DecelerateInterpolator()).start();
            dashedRing.setAlpha(0.0F);
            dashedRing.animate().alpha(0.9F).setStartDelay(300L).setDuration(600L).start();
            // One full turn every 9 s at constant speed, repeating forever.
            ObjectAnimator ringSpin = ObjectAnimator.ofFloat(dashedRing, View.ROTATION, 0.0F, 360.0F);
            ringSpin.setDuration(9000L);
            ringSpin.setInterpolator(new LinearInterpolator());
            ringSpin.setRepeatCount(ValueAnimator.INFINITE);
            animators.add(ringSpin);

            // Logo flips in around the Y axis.
            logoCard.setCameraDistance(toPx(1200));
            logoCard.setAlpha(0.0F);
            logoCard.setScaleX(0.35F);
            logoCard.setScaleY(0.35F);
            logoCard.setRotationY(-180.0F);
            logoCard.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).rotationY(0.0F).setStartDelay(150L)
                    .setDuration(1000L).setInterpolator(new OvershootInterpolator(1.2F)).start();

            // Keyframes move the glint from -200 dp to +200 dp in the first 45% of each 2200 ms
            // cycle (990 ms), then hold it off the card for the remaining 1210 ms.
            ObjectAnimator glintSweep = ObjectAnimator.ofPropertyValuesHolder(glint,
                    PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0.0F, -toPx(200)),
                            Keyframe.ofFloat(0.45F, toPx(200)), Keyframe.ofFloat(1.0F, toPx(200))));
            glintSweep.setDuration(2200L);
            glintSweep.setStartDelay(1100L);
            glintSweep.setRepeatCount(ValueAnimator.INFINITE);
            animators.add(glintSweep);

            // REVERSE takes the scale from 1.0 to 1.05 and back again, so one full grow-and-shrink
            // lasts 2200 ms.
            ObjectAnimator logoPulse = ObjectAnimator.ofPropertyValuesHolder(logoCard,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F, 1.05F),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F, 1.05F));
            logoPulse.setDuration(1100L);
            logoPulse.setStartDelay(1250L);
            logoPulse.setRepeatCount(ValueAnimator.INFINITE);
            logoPulse.setRepeatMode(ValueAnimator.REVERSE);
            animators.add(logoPulse);

            pulseRing.setAlpha(0.0F);
            // Grows from 0.8 to 1.35 while fading from 0.9 to 0; without a repeat mode set, each
            // cycle jumps back to the small, nearly opaque ring.
            ObjectAnimator ringPulse = ObjectAnimator.ofPropertyValuesHolder(pulseRing,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8F, 1.35F),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8F, 1.35F),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0.9F, 0.0F));
            ringPulse.setDuration(1500L);
            ringPulse.setStartDelay(900L);
            ringPulse.setRepeatCount(ValueAnimator.INFINITE);
            animators.add(ringPulse);

            // Sparkles twinkle one after another.
            for (int i = 0; i < 8; i++) {
                ObjectAnimator twinkle = ObjectAnimator.ofPropertyValuesHolder(sparkles[i],
                        PropertyValuesHolder.ofKeyframe(View.ALPHA, Keyframe.ofFloat(0.0F, 0.0F),
                                Keyframe.ofFloat(0.5F, 1.0F), Keyframe.ofFloat(1.0F, 0.0F)),
                        PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0.0F, 0.3F),
                                Keyframe.ofFloat(0.5F, 1.3F), Keyframe.ofFloat(1.0F, 0.3F)),
                        PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0.0F, 0.3F),
                                Keyframe.ofFloat(0.5F, 1.3F), Keyframe.ofFloat(1.0F, 0.3F)),
                        PropertyValuesHolder.ofFloat(View.ROTATION, 0.0F, 90.0F));
                twinkle.setDuration(1400L);
                // Staggered 160 ms apart after an 800 ms wait: sparkle 0 starts at 800 ms and
                // sparkle 7 at 1920 ms.
                twinkle.setStartDelay(i * 160L + 800L);
                twinkle.setRepeatCount(ValueAnimator.INFINITE);
                animators.add(twinkle);
            }

            // Wordmark starts fully transparent and is revealed letter by letter.
            int gold = Color.parseColor("#f1cf74");
            // Runs from 0 to 12, the wordmark's character count, which is also the end index of
            // the transparent span below.
            ValueAnimator letterReveal = ValueAnimator.ofInt(0, 12);
            letterReveal.setDuration(650L);
            letterReveal.setStartDelay(800L);
            letterReveal.addUpdateListener(new TitleColorAnimator(wordmark));
            // The base color stays gold while the span below hides every character.
            wordmark.setTextColor(gold);
            SpannableString hiddenWordmark = new SpannableString("MAPLE STUDIO");
            // Covers indexes 0 to 12, the whole text, so nothing shows before the reveal runs.
            hiddenWordmark.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordmark.setText(hiddenWordmark);
            animators.add(letterReveal);

            hairline.setAlpha(0.0F);
            hairline.setScaleX(0.0F);
            hairline.animate().alpha(1.0F).scaleX(1.0F).setStartDelay(1350L).setDuration(600L).start();
            tagline.setAlpha(0.0F);
            tagline.setTranslationY(toPx(14));
            tagline.animate().alpha(1.0F).translationY(0.0F).setStartDelay(1500L).setDuration(500L).start();

            // Starts every animator collected above at the same moment; each one waits out its own
            // start delay.
            for (Animator animator : animators) {
                animator.start();
            }
            // Posted on the overlay's handler to run 8 s after the splash is built.
            splashView.postDelayed(new RetryTask(3, this), 8000L);
        }

        // WebView configuration
        WebSettings settings = webView.getSettings();
        // The bridge and the document-start script below only take effect with JavaScript on.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Pinch zoom on, on-screen zoom buttons off.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Together with multiple-window support, window.open requests go to the chrome client
        // instead of replacing the current page.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A secure page cannot load insecure subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Mark the user agent as the app's.
        settings.setUserAgentString(settings.getUserAgentString() + " MapleStudioApp");

        // Accept cookies, including third-party ones.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie acceptance is set per WebView, so it takes this instance.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // JavaScript bridge exposed as window.SSSApp.
        webView.addJavascriptInterface(new WebAppBridge(this), "SSSApp");

        // Where document-start scripts are supported, route window.print on
        // the site's pages through the bridge before any page script runs.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            // Only pages from this single https origin get the injected script.
            Set<String> allowedOrigins = Collections.singleton("https://maplestudio.example");
            if (!WebViewFeatureInternal.DOCUMENT_START_SCRIPT.isSupported()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            // The window flag stops the override from being installed twice on a page, and pages
            // without the bridge keep their own print.
            BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                    ScriptHandlerBoundaryInterface.class,
                    WebViewGlueCommunicator.getFactory().createWebView(webView).addDocumentStartJavaScript(
                            "(function(){"
                            + "if(window.SSSApp&&!window.__sssPrint){window.__sssPrint=1;"
                            + "window.print=function(){SSSApp.print(document.title||'Maple Studio');};"
                            + "}})();",
                            allowedOrigins.toArray(new String[0])));
        }

        // WebView clients
        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new MainWebChromeClient(this));
        webView.setDownloadListener(new DownloadStartListener(0, this));

        // Android 13+: back events are delivered through an OnBackInvokedCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = new BackInvokedHandler(0, this);
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        }

        // Restore an existing page after rotation, otherwise load the site.
        if (savedInstanceState != null) {
            // Brings back history and page state from the bundle that onSaveInstanceState wrote.
            webView.restoreState(savedInstanceState);
        } else {
            Uri incoming = getIntent() != null ? getIntent().getData() : null;
            // Only site links from the launching intent are opened directly; anything else,
            // including no data at all, falls back to the login page.
            if (incoming != null && isAppUrl(incoming)) {
                webView.loadUrl(incoming.toString());
            } else {
                // Open the login page first.
                webView.loadUrl(loginUrl);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The flag takes priority over WebView history.
        if (exitOnBack) {
            finish();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        // isAppUrl returns false for a null URI, so intents without data are ignored.
        if (isAppUrl(data)) {
            webView.loadUrl(data.toString());
        }
    }

    /** Hands the picked file(s) back to the page's <input type=file>. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a waiting callback there is nothing to answer, so unexpected results are
        // ignored.
        if (requestCode == FILE_CHOOSER_REQUEST && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && data != null) {
                // A multi-select result arrives as ClipData and takes precedence over the single
                // data URI.
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    int count = clipData.getItemCount();
                    results = new Uri[count];
                    for (int i = 0; i < count; i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                } else if (data.getData() != null) {
                    results = new Uri[]{ data.getData() };
                }
            }
            // results stays null on cancel or on empty data, which the WebView treats as no file
            // chosen; clearing the field afterwards means each callback is answered only once.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            PendingDownload pending = pendingDownload;
            if (pending != null) {
                // Cleared before retrying, so the slot is free and a denied download cannot be
                // resumed later.
                pendingDownload = null;
                // An empty grant array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-enters startDownload, which now passes the permission check and enqueues
                    // the file.
                    startDownload(pending.url, pending.userAgent,
                            pending.contentDisposition, pending.mimeType);
                    return;
                }
                Toast.makeText(this, "Storage permission is needed to download.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Writes in-memory cookies to storage, so the session survives if the process is killed
        // while the app is in the background.
        CookieManager.getInstance().flush();
        webView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate.
        webView.saveState(outState);
    }

    @Override
    public final void onDestroy() {
        // Uses the same instance that was registered in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && backCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        }
        // Destroyed before super.onDestroy; the WebView must not be used after this point.
        webView.destroy();
        super.onDestroy();
    }

    /** True for http(s) links on the site's domain or its subdomains. */
    public static boolean isAppUrl(Uri uri) {
        // Both a scheme and a host are required; relative or opaque URIs have no host and are
        // rejected.
        if (uri == null || uri.getHost() == null) return false;
        String scheme = uri.getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) return false;
        String host = uri.getHost().toLowerCase();
        // The host is lowercased and matched either exactly or after a dot, so a subdomain passes
        // but a host that merely ends with the same letters without the dot does not.
        return host.equals("maplestudio.example") || host.endsWith(".maplestudio.example");
    }

    // ==================================================================
    // External-link / intent / scheme handling
    // ==================================================================

    /**
     * Open a non-app-domain or intent-scheme URL in the right external app.
     * Returns false when the WebView should load the URL itself.
     */
    public static boolean handleExternalUrl(MainActivity activity, Uri uri) {
        if (uri == null) return false;
        // A missing scheme becomes an empty string, which matches none of the cases below and
        // falls through to ACTION_VIEW.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        // Leave app pages and in-page schemes to the WebView itself.
        if (isAppUrl(uri) || scheme.equals("about") || scheme.equals("javascript")
                || scheme.equals("data") || scheme.equals("blob")) {
            return false;
        }
        try {
            if (scheme.equals("intent")) {
                // Turns an intent: URL into a full Intent, including extras such as the fallback
                // URL.
                Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                // BROWSABLE limits matches to activities that accept links from a browser, and
                // clearing the component and selector leaves the target to normal intent
                // resolution.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no fallback URL the link is dropped silently; true is still returned,
                    // so the WebView does not load it either.
                    String fallback = intent.getStringExtra("browser_fallback_url");
                    if (fallback != null) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)));
                    }
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (scheme.equals("upi")) {
                    // upi: links go through a chooser titled "Pay with", so the user picks the
                    // payment app.
                    intent = Intent.createChooser(intent, "Pay with");
                }
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Catches every failure here, including parse errors and a missing app for
            // ACTION_VIEW.
            Toast.makeText(activity, "No app found to open this link.", Toast.LENGTH_SHORT).show();
        }
        // Reached on success and failure alike, so every non-app URL that gets this far is kept
        // out of the WebView.
        return true;
    }
}
