/*
 * Runnable with two modes chosen by kind, used to take down a splash overlay held by MainActivity.
 * Any nonzero kind cancels and clears the activity's animators, zooms and fades the logo, fades
 * the frame, and schedules a kind-0 instance as the fade's end action. Kind 0 then detaches the
 * frame and clears the activity's splashView and logoView, so removal always follows the fade.
 */
package ui;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;

import store.sssfashions.app.MainActivity;

public final class OverlayDismisser implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final FrameLayout layout;

    public OverlayDismisser(MainActivity activity, FrameLayout layout, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Animation finished: detach the overlay
                ViewGroup parent = (ViewGroup) layout.getParent();
                // The frame may already be detached, in which case only the references are
                // cleared.
                if (parent != null) {
                    parent.removeView(layout);
                }
                activity.splashView = null;
                activity.logoView = null;
                break;
            }
            default: {
                ArrayList<Animator> animators = activity.animators;
                // Every running animator is cancelled before the list drops its references to
                // them.
                for (Animator animator : animators) {
                    animator.cancel();
                }
                animators.clear();
                View logo = activity.logoView;
                if (logo != null) {
                    logo.animate().scaleX(1.6f).scaleY(1.6f).alpha(0f)
                            .setDuration(420)
                            .setInterpolator(new AccelerateInterpolator())
                            .start();
                }
                // The 120 ms delay starts the frame fade after the logo's 420 ms zoom begins, so
                // the end action fires about 540 ms after this call.
                layout.animate().alpha(0f).setStartDelay(120).setDuration(420)
                        .withEndAction(new OverlayDismisser(activity, layout, 0))
                        .start();
                break;
            }
        }
    }
}
