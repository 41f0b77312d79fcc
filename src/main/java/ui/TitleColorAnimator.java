/*
 * Reveals the title one character at a time: each animation frame rebuilds the twelve-character
 * string and hides every character from the animated count to the end.
 */
package ui;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public final class TitleColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final TextView titleView;

    public TitleColorAnimator(TextView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int revealed = (Integer) animator.getAnimatedValue();
        SpannableString title = new SpannableString("MAPLE STUDIO");
        // Characters not yet revealed are drawn transparent
        if (revealed < 12) {
            // A value of 5 shows five characters and hides indices 5 to 11, while 12 or more shows
            // all of them.
            title.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), revealed, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(title);
    }
}
