/*
 * Resets the app's static state by reflection and direct writes, rebuilds an empty videos folder,
 * and registers one back camera with a high and a low camcorder profile in Robolectric's shadows.
 * Tests call freshInstall first in setup, then use set to change a saved option and startHome to
 * reach a running home screen.
 */
package sk.selrera.riderecorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import sk.renmeto.dialogs.utils.InvocationCounter;
import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.RecordingFiles;
import sk.selrera.riderecorder.location.GpsTracker;
import sk.selrera.riderecorder.util.AppConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts the app's static state and the device back to a fresh install with one back camera.
 */
public final class TestSupport {

    /**
     * Tests create their files in this folder under the app directory, which is emptied and
     * recreated by each freshInstall.
     */
    public static File videos;

    public static void freshInstall() throws Exception {
        // Passing null as the target works only because these fields are static; this clears a
        // flag an earlier test may have left set.
        Field recording = CameraRecorder.class.getDeclaredField("recording");
        recording.setAccessible(true);
        recording.setBoolean(null, false);
        // Nulls the static database reference so it isn't carried over from an earlier test.
        Field database = InvocationCounter.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
        // No subtitle cue is left pending from an earlier ride.
        Field subtitleLog = GpsTracker.class.getDeclaredField("subtitleLog");
        subtitleLog.setAccessible(true);
        subtitleLog.set(null, null);
        // Storage is reported mounted before the config file and videos folder below are touched.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // delete returns false without error when there is no config file yet.
        new File(AppConfig.configFile).delete();
        // The default is changed before loadConfig, so the settings it returns have
        // license_confirmation false, which is why startHome finds a licence dialog to confirm.
        AppConfig.defaults.setProperty("license_confirmation", "false");
        RecordingFiles.loadConfig();
        // set() later writes into this same Properties object and saves it.
        CameraRecorder.settings = RecordingFiles.loadConfig();
        CameraRecorder.locationEnabled = true;
        videos = new File(AppConfig.appDir, "videos");
        // Deleting and then calling mkdirs gives an empty folder even when earlier tests left
        // files or subfolders in it.
        deleteAll(videos);
        videos.mkdirs();
        CameraRecorder.camera = null;
        CameraRecorder.cameraOpened = false;
        CameraRecorder.surfaceHolder = null;
        CameraRecorder.autoStopped = false;
        RideRecord.ecoDrive = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Camera 0 gets two profiles: high at 1280x720, 30 fps and 2000000 bit/s, and low at
        // 176x144, 15 fps and 256000 bit/s.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                0, 1, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 1));
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                0, 0, 1, 1, 256000, 15, 176, 144, 1, 12200, 8000, 1));
    }

    /**
     * Saves at once, so code that reads the config file afterwards sees the new value.
     */
    public static void set(String key, String value) {
        CameraRecorder.settings.setProperty(key, value);
        RecordingFiles.saveConfig(CameraRecorder.settings);
    }

    /**
     * Starts the home screen and presses OK on the licence dialog, as a user does.
     */
    public static ActivityController<RideRecord> startHome() {
        // setup drives the activity through create, start and resume; the licence dialog must be
        // showing by then, or getLatestAlertDialog gives null and the click throws.
        ActivityController<RideRecord> controller = Robolectric.buildActivity(RideRecord.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted to the main looper before the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Children are removed first because File.delete fails on a non-empty folder; listFiles gives
     * null for a plain file or a missing path, which ends the recursion.
     */
    static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // A failed delete is ignored, so a file that can't be removed stays without any error.
        file.delete();
    }
}
