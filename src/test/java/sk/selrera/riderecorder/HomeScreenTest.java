/*
 * Drives the home screen through recording, GPS fixes, acceleration readings, recorder limits and
 * a photo. It checks what appears on screen, in notifications and in the files under
 * TestSupport.videos. Each test starts with the camera preview turned off at startup and acts on
 * views by id. Fixes go through the shadow location manager and sensor readings through the shadow
 * sensor manager. Recorder limits are raised by calling the info listener that the code under test
 * set on CameraRecorder.recorder.
 */
package sk.selrera.riderecorder;

import android.app.Dialog;
import android.app.NotificationManager;
import android.graphics.drawable.ColorDrawable;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.stats.RideStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private ActivityController<RideRecord> controller;
    private RideRecord home;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        TestSupport.set("preview_on_startup", "false");
        controller = TestSupport.startHome();
        home = controller.get();
    }

    private void fix(double lat, double lon, float speed) {
        // Moves the emulated clock on by 1.5 s before each fix, so every fix carries a later wall
        // time and a later elapsed-realtime stamp than the one before it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // Runs the main looper so that location callbacks queued by the simulated fix have run
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File[] files(String extension) {
        // Lists only files directly in the videos folder whose names end with the extension;
        // listFiles returns null if that folder is absent.
        return TestSupport.videos.listFiles((dir, name) -> name.endsWith(extension));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int activeNotifications() {
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getActiveNotifications().length;
    }

    @Test
    public void recordToggleRecordsVideoTrackSubtitlesAndShowsTheSummary() throws Exception {
        home.findViewById(R.id.btn_record_start).performClick();
        assertTrue(CameraRecorder.isRecording());
        // Starting is expected to create exactly one .avi at once and to keep one notification up
        // while recording.
        assertEquals(1, files(".avi").length);
        assertEquals(View.GONE, home.findViewById(R.id.btn_record_start).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_stop_record).getVisibility());
        assertEquals(1, activeNotifications());

        fix(48.1, 17.1, 10f);
        fix(48.2, 17.2, 10f);
        fix(48.3, 17.3, 20f);
        // Speeds are given in metres per second: 20 m/s × 3.6 = 72 km/h on the readout, and 10 m/s
        // × 3.6 gives the 36.0 km in the subtitles.
        assertEquals("72.0 KM/h", text(R.id.textViewSpeed));
        assertEquals(5, ((LinearLayout) home.findViewById(R.id.star_wrapper_live)).getChildCount());
        String kml = new String(Files.readAllBytes(files(".kml")[0].toPath()));
        // Three fixes are expected to give two placemarks; split returns one more piece than there
        // are markers, hence the minus one. KML writes longitude before latitude, so the last fix
        // appears as 17.3,48.3.
        assertEquals(2, kml.split("<Placemark>").length - 1);
        assertTrue(kml.contains("<coordinates>17.3,48.3,0.0</coordinates>"));
        String srt = new String(Files.readAllBytes(files(".srt")[0].toPath()));
        assertTrue(srt.startsWith("1\n00:00:00,"));
        assertTrue(srt.contains("speed: 36.0 km"));

        home.findViewById(R.id.btn_stop_record).performClick();
        assertFalse(CameraRecorder.isRecording());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_record_start).getVisibility());
        assertEquals(0, activeNotifications());
        // Stopping clears the notification and shows a SummaryDialog. Its expected average of 54
        // km/h is 15 m/s, midway between the 10 and 20 m/s fixes, and not the 13.3 m/s mean of all
        // three.
        Dialog summary = ShadowDialog.getLatestDialog();
        assertTrue(summary instanceof SummaryDialog);
        assertEquals("72.0 KM/h", ((TextView) summary.findViewById(R.id.max_speed_value)).getText().toString());
        assertEquals("54.0 KM/h", ((TextView) summary.findViewById(R.id.avg_speed_value)).getText().toString());
        assertEquals(5, ((LinearLayout) summary.findViewById(R.id.star_wrapper)).getChildCount());
    }

    /**
     * Sends one accelerometer reading, with all of it on the z axis, to every registered listener.
     */
    private void accelerate(float z) throws Exception {
        SensorManager manager = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 0, 0, z }).build());
    }

    private int colour(int viewId) {
        return ((ColorDrawable) home.findViewById(viewId).getBackground()).getColor();
    }

    @Test
    public void accelerationColoursTheReadoutBordersAndEcoDriveIndicatorByBand() throws Exception {
        SensorManager manager = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added after the activity has started, so the pause and resume give
        // the screen a lifecycle pass with the sensor present.
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.pause().resume();
        int[][] bands = { { 0, R.color.holo_blue_light }, { 1, R.color.holo_geen }, { 3, R.color.yelow },
                { 5, R.color.holo_red } };
        for (int[] band : bands) {
            // Each reading is gravity plus the band's lower bound plus 0.5, so the excesses of
            // 0.5, 1.5, 3.5 and 5.5 each fall inside one band. The readout text, both borders and
            // the eco-drive indicator must all take that band's colour.
            accelerate(SensorManager.GRAVITY_EARTH + band[0] + 0.5f);
            int expected = home.getResources().getColor(band[1]);
            assertEquals(expected, ((TextView) home.findViewById(R.id.textViewAcc)).getCurrentTextColor());
            assertEquals(expected, colour(R.id.acc_bottom_border));
            assertEquals(expected, colour(R.id.acc_right_border));
            assertEquals(expected, colour(R.id.eco_drive_indicator));
            assertEquals(View.VISIBLE, home.findViewById(R.id.eco_drive_indicator).getVisibility());
        }

        // ecoDrive is a static field on RideRecord and outlives the pause. The test clears it
        // before turning the setting off and resuming, then expects the indicator to be gone.
        RideRecord.ecoDrive = null;
        TestSupport.set("eco_drive", "false");
        controller.pause().resume();
        accelerate(SensorManager.GRAVITY_EARTH);
        assertEquals(View.GONE, home.findViewById(R.id.eco_drive_indicator).getVisibility());
    }

    /**
     * Calls the recorder's info listener directly, as the platform would when a limit is reached;
     * what is the MediaRecorder info code and the extra is 0.
     */
    private void rotate(int what) {
        MediaRecorder recorder = CameraRecorder.recorder;
        shadowOf(recorder).getInfoListener().onInfo(recorder, what, 0);
    }

    @Test
    public void sizeAndDurationLimitsStartTheNextFileOfTheSameRide() {
        home.findViewById(R.id.btn_record_start).performClick();
        fix(48.1, 17.1, 10f);
        fix(48.2, 17.2, 10f);
        RideStats ride = RideStats.instance;
        // Both kinds of limit are expected to open a new file without stopping. That gives three
        // .avi files, autoStopped false and the same RideStats object, so the ride's statistics
        // carry on across files.
        rotate(MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED);
        rotate(MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED);
        assertTrue(CameraRecorder.isRecording());
        assertFalse(CameraRecorder.autoStopped);
        assertEquals(3, files(".avi").length);
        assertSame(ride, RideStats.instance);
        fix(48.3, 17.3, 20f);
        fix(48.4, 17.4, 20f);
        // The fixes after the limits are written to a second track file.
        assertEquals(2, files(".kml").length);
        home.findViewById(R.id.btn_stop_record).performClick();
        // The summary still averages 54 km/h across all the files of the ride.
        assertEquals("54.0 KM/h", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.avg_speed_value))
                .getText().toString());
    }

    @Test
    public void aLimitWhoseNextFileCannotStartEndsTheRecordingInsteadOfRetryingForever() throws Exception {
        home.findViewById(R.id.btn_record_start).performClick();
        // A regular file cannot hold a directory, so a storage path beneath it makes the next file
        // impossible to create. The first limit must then stop recording, and the second must not
        // restart it.
        File blocker = new File(TestSupport.videos, "blocker");
        blocker.createNewFile();
        CameraRecorder.settings.setProperty("storage_path", new File(blocker, "videos").getPath());
        rotate(MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED);
        assertFalse(CameraRecorder.isRecording());
        rotate(MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED);
        assertFalse(CameraRecorder.isRecording());
    }

    /**
     * A recorder whose start fails, as when the encoder or the storage gives out.
     */
    @Implements(MediaRecorder.class)
    public static class ShadowFailingRecorder extends ShadowMediaRecorder {
        /**
         * Replaces MediaRecorder.start only in tests that list this shadow in their Config; every
         * other recorder call keeps ShadowMediaRecorder's behaviour.
         */
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("start failed");
        }
    }

    @Test
    @Config(shadows = ShadowFailingRecorder.class)
    public void aStartThatFailsAfterMutingUnmutesTheSoundAndKeepsNoFile() {
        // With the shotter_sound setting off, the failing start must leave STREAM_MUSIC unmuted
        // and must leave no .avi behind.
        TestSupport.set("shotter_sound", "false");
        home.findViewById(R.id.btn_record_start).performClick();
        assertFalse(CameraRecorder.isRecording());
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(0, files(".avi").length);
    }

    @Test
    public void photoIsSavedAsJpegInTheStoragePathAndThePreviewGoesOn() {
        ArrayList<View> photo = new ArrayList<>();
        // The photo button is found by its label rather than its id, and the first view whose text
        // contains Photo is clicked.
        home.getWindow().getDecorView().findViewsWithText(photo, "Photo", View.FIND_VIEWS_WITH_TEXT);
        photo.get(0).performClick();
        assertEquals(1, files(".jpg").length);
        // The name must be a four-digit group and five two-digit groups joined by underscores,
        // ending in .jpg. The camera preview must be running again after the shot.
        assertTrue(files(".jpg")[0].getName().matches("\\d{4}(_\\d\\d){5}\\.jpg"));
        assertTrue(shadowOf(CameraRecorder.camera).isPreviewing());
    }
}
