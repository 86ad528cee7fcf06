/*
 * Base class for screens that report to Google Analytics. onCreate gets a tracker and passes the
 * subclass's getScreenName to tracker.c. onStart and onStop report the activity lifecycle to
 * EasyTracker. Subclasses use the protected tracker afterwards, and it stays null until
 * super.onCreate has run.
 */
package sk.selrera.riderecorder;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public abstract class TrackedActivity  extends Activity {
    protected Tracker tracker;
    private GoogleAnalytics analytics;

    protected abstract String getScreenName() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.getTracker("UA-00000000-0");
        tracker.c(getScreenName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
