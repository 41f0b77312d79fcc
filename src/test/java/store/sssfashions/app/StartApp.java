/*
 * Starts the app under Robolectric as Android's launcher would, or with a VIEW intent for the
 * link given as -Dlink=URL, and prints what it shows. Run by the README's start command.
 */
package store.sssfashions.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Frames wait for the clock, so the splash is seen as it is at launch.
        ShadowChoreographer.setPaused(true);
        String link = System.getProperty("link");
        Intent intent = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("WebView loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("Splash overlay up: " + (activity.splashView != null && activity.splashView.getParent() != null));
    }
}
