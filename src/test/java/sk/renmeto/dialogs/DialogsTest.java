/*
 * Robolectric tests for the dialog library: the rate dialog and its resume counter, the about
 * dialog's store and share links, the closable dialog and activity, the ad selector and the help
 * gallery. Each test first calls TestSupport.freshInstall and builds a plain Activity. Buttons are
 * reached through the ViewIds constants. Results are checked through the next Intent the activity
 * started and through Analytics log lines, which tracked matches by suffix.
 */
package sk.renmeto.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import sk.renmeto.dialogs.about.AboutDialog;
import sk.renmeto.dialogs.ads.AddOnSelectorDialog;
import sk.renmeto.dialogs.closeable.ClosableDialog;
import sk.renmeto.dialogs.closeable.CloseableDialog;
import sk.renmeto.dialogs.help.HelpGallery;
import sk.renmeto.dialogs.rate.RateDialog;
import sk.renmeto.dialogs.utils.InvocationCounter;
import sk.renmeto.dialogs.utils.StoreType;
import sk.renmeto.ids.ViewIds;
import sk.selrera.riderecorder.R;
import sk.selrera.riderecorder.RideRecord;
import sk.selrera.riderecorder.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    /**
     * Handed to the dialogs built here; tracked looks for its events in the Analytics log.
     */
    private Tracker tracker;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tracker = GoogleAnalytics.getInstance(activity).getTracker("UA-test");
    }

    private boolean tracked(String event) {
        // Matches only the end of each message and searches every Analytics log of the test, so
        // one earlier event is enough.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.endsWith(event));
    }

    private String nextStarted() {
        // Takes the oldest activity started from activity off the queue, so each call consumes
        // one. It throws NullPointerException when none was started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void rateDialogShowsOnEveryFifthResumeOfTheHomeScreen() {
        // startHome counts as the first resume, so four pause and resume cycles reach the fifth,
        // where the dialog appears. No RateDialog may show before that.
        ActivityController<RideRecord> home = TestSupport.startHome();
        for (int resume = 2; resume <= 5; resume++) {
            assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);
            home.pause().resume();
        }
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing() && rate instanceof RateDialog);
        // Later hides the dialog and logs button_later.
        rate.findViewById(ViewIds.laterButton).performClick();
        assertFalse(rate.isShowing());
        assertTrue(tracked("RateDialog/click/button_later"));

        // The next four resumes after Later build nothing new, so the latest dialog stays the same
        // object.
        for (int resume = 1; resume <= 4; resume++) {
            home.pause().resume();
            assertSame(rate, ShadowDialog.getLatestDialog());
        }
        // The fifth resume after Later reaches the count again and builds a new RateDialog.
        home.pause().resume();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(rate, again);
        // Back on the new dialog is logged as button_later as well, which brings that event's
        // count to 2.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, ShadowLog.getLogsForTag("Analytics").stream()
                .filter(log -> log.msg.endsWith("RateDialog/click/button_later")).count());
    }

    private RateDialog showRate(String packageName) {
        // The factory returns a dialog here on the first call, with 1 as its count argument and
        // every store type.
        RateDialog dialog = RateDialogFactory.createRateDialog(activity, packageName, 1, StoreType.ALL, tracker);
        dialog.show();
        return dialog;
    }

    @Test
    public void rateOpensTheStoreAndStopsAskingWhileBuyOpensThePro() {
        // Rate opens the market details URI of the package that was passed in.
        showRate("app").findViewById(ViewIds.rateButton).performClick();
        assertEquals("market://details?id=app", nextStarted());
        assertTrue(tracked("RateDialog/click/rate_btn_play"));
        // After a rate, the factory returns null for the same package, so that package is not
        // asked again.
        assertNull(RateDialogFactory.createRateDialog(activity, "app", 1, StoreType.ALL, tracker));

        // A different package still gets a dialog, and Buy opens that package name with .pro
        // appended, then closes the dialog.
        RateDialog buy = showRate("other");
        buy.findViewById(ViewIds.buyButton).performClick();
        assertEquals("market://details?id=other.pro", nextStarted());
        assertFalse(buy.isShowing());
        assertTrue(tracked("RateDialog/click/buy_butn"));
    }

    @Test
    public void invocationCountShowsAtTheThresholdResetsAndDisables() {
        // With threshold 3, six calls show on the 3rd and 6th, so the count starts over after each
        // show.
        boolean[] shown = new boolean[6];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = InvocationCounter.shouldShow(activity, "count", 3);
        }
        assertEquals("[false, false, true, false, false, true]", java.util.Arrays.toString(shown));
        // A 7th call starts a new count, and resetCount drops it, so the next call is again below
        // the threshold.
        InvocationCounter.shouldShow(activity, "count", 3);
        InvocationCounter.resetCount(activity, "count");
        assertFalse(InvocationCounter.shouldShow(activity, "count", 3));
        // Threshold 1 shows on every call.
        assertTrue(InvocationCounter.shouldShow(activity, "always", 1));
        assertTrue(InvocationCounter.shouldShow(activity, "always", 1));
        // disable stops the dialog for good, and a later resetCount does not bring it back.
        InvocationCounter.disable(activity, "always");
        assertFalse(InvocationCounter.shouldShow(activity, "always", 1));
        InvocationCounter.resetCount(activity, "always");
        assertFalse(InvocationCounter.shouldShow(activity, "always", 1));
    }

    private String shareLink(StoreType store) {
        AboutDialog about = new AboutDialog(activity, "app", store, tracker);
        about.show();
        // Share closes the about dialog and starts a chooser; the shared text is read from the
        // Intent wrapped in the chooser's EXTRA_INTENT.
        about.findViewById(ViewIds.shareButton).performClick();
        assertFalse(about.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void aboutDialogRatesSharesAndCloses() {
        // AMAZON shares that store's web link, while GOOGLE_PLAY and ALL both share the Play web
        // link.
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=app", shareLink(StoreType.AMAZON));
        assertEquals("https://play.google.com/store/apps/details?id=app", shareLink(StoreType.GOOGLE_PLAY));
        assertEquals("https://play.google.com/store/apps/details?id=app", shareLink(StoreType.ALL));
        assertTrue(tracked("AboutDialog/click/share_btn"));

        AboutDialog about = new AboutDialog(activity, "app", StoreType.ALL, tracker);
        about.show();
        // Each rate button opens its own store's URI, and show is called again before every click
        // so each button is pressed on a visible dialog.
        about.findViewById(ViewIds.playRateButton).performClick();
        assertEquals("market://details?id=app", nextStarted());
        about.show();
        about.findViewById(ViewIds.amazonRateButton).performClick();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=app", nextStarted());
        about.show();
        about.findViewById(ViewIds.closeButton).performClick();
        assertFalse(about.isShowing());
    }

    static class AdSelector extends AddOnSelectorDialog {
        AdSelector(Activity activity) {
            super(activity);
        }
    }

    @Test
    public void closableDialogShowsItsTitleAndContentAndClosesAndTheAdSelectorKeepsTheChoiceOnBack() {
        ClosableDialog dialog = new ClosableDialog(activity);
        dialog.show();
        // The title is set after show, and the title view still picks it up.
        dialog.setTitle(R.string.app_name);
        assertEquals("Ride Recorder", ((TextView) dialog.findViewById(ViewIds.title)).getText().toString());
        TextView content = new TextView(activity);
        dialog.setContent(content);
        // setContent puts the view as the container's first child.
        assertSame(content, ((android.view.ViewGroup) dialog.findViewById(ViewIds.container)).getChildAt(0));
        dialog.findViewById(ViewIds.closeButton).performClick();
        assertFalse(dialog.isShowing());

        AdSelector selector = new AdSelector(activity);
        selector.show();
        ((RadioButton) selector.findViewById(ViewIds.smartWallRadio)).setChecked(true);
        // one Back press: the key goes down through onKeyDown, then the dialog takes its back action
        assertTrue(selector.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The Back key alone already saves the checked smart-wall choice under
        // DialogUrls.selectedAdsKey.
        assertEquals("airPushSmartWall", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(DialogUrls.selectedAdsKey, null));
        // The separate onBackPressed then closes the selector.
        selector.onBackPressed();
        assertFalse(selector.isShowing());
    }

    /**
     * Public and static so Robolectric can create it as an activity through its no-argument
     * constructor.
     */
    public static class SampleScreen extends CloseableDialog {
    }

    @Test
    public void closeableDialogActivityShowsTitleAndContentAndItsCloseImageFinishesIt() {
        SampleScreen screen = Robolectric.buildActivity(SampleScreen.class).setup().get();
        screen.setTitle("About");
        assertEquals("About", ((TextView) screen.findViewById(ViewIds.title)).getText().toString());
        TextView content = new TextView(screen);
        screen.addContent(content);
        // addContent places the view directly in the container.
        assertSame(screen.findViewById(ViewIds.container), content.getParent());
        screen.findViewById(ViewIds.closeButton).performClick();
        // In the activity form, Close finishes the activity instead of hiding a view.
        assertTrue(screen.isFinishing());
    }

    /**
     * Lets the gallery's scroll animation run to its end, frame by frame.
     */
    private static void settle() {
        // 100 frames of 20 ms give 2 seconds of clock time, with one main-looper task run per
        // frame.
        for (int frame = 0; frame < 100; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void helpGalleryMovesOneItemPerFling() {
        HelpGallery gallery = new HelpGallery(activity, null);
        gallery.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] { "one", "two", "three" }));
        activity.setContentView(gallery);
        // Idling lets layout run, so the gallery has its children before it is flung.
        shadowOf(Looper.getMainLooper()).idle();
        // right is a DOWN at x=200 and left is an UP at x=10, both at y=10.
        MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0);
        MotionEvent left = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
        // A finger moving from 200 to 10 with negative X velocity advances one item, to position
        // 1.
        gallery.onFling(right, left, -5000, 0);
        settle();
        assertEquals(1, gallery.getSelectedItemPosition());
        // The reversed events with positive velocity move back to position 0, one item for one
        // fling however fast it is.
        gallery.onFling(left, right, 5000, 0);
        settle();
        assertEquals(0, gallery.getSelectedItemPosition());
    }
}
