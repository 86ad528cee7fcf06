package sk.selrera.riderecorder.util;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Changes the alpha channel trasparency for view.
 * 
 *
 */
public final class ViewTransparency {

	  /**
     * Make a view with 60-percent alpha/transparency
     * <p>
     * Uses the view alpha on API level 11 or higher and an
     * {@link AlphaAnimation} on older platforms.
     *
     * @param v the view to make transparent
     */
    public static void setTransparency(View v) {
        // View.setAlpha exists only from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setAlpha(0.6f);
        } else {
            // A zero-length animation from 0.6 to 0.6 holds the view at 60% alpha. Without
            // setFillAfter(true), the view snaps back to opaque when the animation ends.
            AlphaAnimation animation = new AlphaAnimation(0.6f, 0.6f);
            animation.setDuration(0);
            animation.setFillAfter(true);
            v.startAnimation(animation);
        }
    }

}
