/*
 * Checks the licence dialog on the home screen. It shows when the activity starts and again, as a
 * new dialog, on each resume until its positive button is pressed, which stores
 * license_confirmation as true in the loaded config.
 */
package sk.selrera.riderecorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import sk.selrera.riderecorder.camera.RecordingFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RideRecordTest {

    @Before
    public void freshConfig() throws Exception {
        TestSupport.freshInstall();
    }

    @Test
    public void licenceDialogShowsOnEveryResumeUntilOk() {
        ActivityController<RideRecord> controller = Robolectric.buildActivity(RideRecord.class).setup();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());

        controller.pause().resume();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued handling on the main looper before the dialog and the config are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        assertEquals("true", RecordingFiles.loadConfig().getProperty("license_confirmation"));

        controller.pause().resume();
        // An unchanged latest dialog means the resume after confirming showed no new one.
        assertTrue(second == ShadowAlertDialog.getLatestAlertDialog());
    }
}
