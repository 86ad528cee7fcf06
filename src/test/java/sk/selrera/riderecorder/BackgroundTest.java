/*
 * Robolectric tests of recording away from the home screen. Background controls and the proximity
 * gesture hand work to RecorderServiceManager, which toggles recording on each start command.
 * RecorderServicePreview, boot, the widget and two receivers are driven through the intents they
 * handle. Recording state lives in CameraRecorder's static fields, so the tests read the camera,
 * surface holder and recording flag there. request does what the system would: it builds and
 * starts the service, creates its surface and lets the main looper run.
 */
package sk.selrera.riderecorder;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.RecorderServiceManager;
import sk.selrera.riderecorder.camera.RecorderServicePreview;
import sk.selrera.riderecorder.camera.RecordingFiles;
import sk.selrera.riderecorder.stats.RideStats;
import sk.selrera.riderecordertest.PreviewActivity;
import sk.selrera.riderecordertest.ShortCutRunner;
import sk.selrera.riderecordertest.StartRecoringWiget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent nextService() {
        // Polls the next service started from the application and returns null once none remain,
        // so each call consumes one.
        return shadowOf(app).getNextStartedService();
    }

    /**
     * The system creates the surface that CameraRecorder was handed, if it still holds one.
     */
    private static void surfaceCreated() {
        // Robolectric's surface holder reports no creation by itself, so the callbacks are invoked
        // here as the system would. The cast expects a holder taken from a Robolectric
        // SurfaceView.
        SurfaceHolder holder = CameraRecorder.surfaceHolder;
        if (holder != null) {
            for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
    }

    private ServiceController<RecorderServiceManager> request(Intent intent) {
        ServiceController<RecorderServiceManager> service = Robolectric.buildService(RecorderServiceManager.class,
                intent).create().startCommand(0, 1);
        surfaceCreated();
        // 200 ms of main-looper time lets work posted after surface creation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return service;
    }

    /**
     * surfaceChild is the index of the SurfaceView that should hold the camera: 0 with preview, 1
     * without.
     */
    private void recordInBackground(String control, int surfaceChild) {
        // Clears earlier starts, so nextService returns the one this control causes.
        shadowOf(app).clearStartedServices();
        ActivityController<RideRecord> home = TestSupport.startHome();
        HelpTest.click(home.get(), control);
        // The control finishes the home screen, and the service start is read only after the
        // pause.
        assertTrue(home.get().isFinishing());
        home.pause();
        Intent start = nextService();
        assertEquals(RecorderServiceManager.class.getName(), start.getComponent().getClassName());
        assertEquals(surfaceChild == 0, start.getBooleanExtra("PREVIEWMODE", false));
        // The choice is also saved as preview_enable and read back from the stored config.
        assertEquals(String.valueOf(surfaceChild == 0), RecordingFiles.loadConfig().getProperty("preview_enable"));

        request(start);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The preview dialog's content holds a group of SurfaceViews, and the recorder must hold
        // the one that matches the mode.
        ViewGroup surfaces = (ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(((SurfaceView) surfaces.getChildAt(surfaceChild)).getHolder(), CameraRecorder.surfaceHolder);
        assertTrue(CameraRecorder.cameraOpened);
        assertTrue(CameraRecorder.isRecording());

        // A second start with the same intent stops recording, releases the camera, closes the
        // preview and stops the service.
        ServiceController<RecorderServiceManager> stop = request(start);
        assertFalse(CameraRecorder.isRecording());
        assertNull(CameraRecorder.camera);
        assertFalse(preview.isShowing());
        assertTrue(shadowOf(stop.get()).isStoppedBySelf());
    }

    @Test
    public void backgroundControlsHandRecordingToTheServiceWhichAlternatesStartAndStop() {
        // Both modes run in one test, so the second pass begins from the state the first left
        // behind.
        recordInBackground("Background", 0);
        recordInBackground("Background, no preview", 1);
    }

    private int windows() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Counts the views the window manager holds, which shows overlays being added or removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size();
    }

    @Test
    public void previewServiceRecordsThroughItsOverlayAndItsNotificationStopsIt() {
        // setup shows the floating dialog, and the camera opens only once surfaceCreated runs
        // below.
        ActivityController<PreviewActivity> previewActivity = Robolectric.buildActivity(PreviewActivity.class).setup();
        Dialog floating = ShadowDialog.getLatestDialog();
        assertTrue(floating.isShowing());
        surfaceCreated();
        assertTrue(CameraRecorder.cameraOpened);

        ServiceController<RecorderServicePreview> service = Robolectric.buildService(RecorderServicePreview.class,
                new Intent(app, RecorderServicePreview.class)).create().startCommand(0, 1);
        assertTrue(CameraRecorder.isRecording());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under ID 1 with the stop layout, and its content intent
        // carries stop_command.
        Notification notification = shadowOf(manager).getNotification(1);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.layout.notification_stop, notification.contentView.getLayoutId());
        Intent stop = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(stop.getBooleanExtra("stop_command", false));

        int windows = windows();
        // The stop intent goes to the same service as start ID 2.
        service.withIntent(stop).startCommand(0, 2);
        // the stop command adds no overlay; the system destroys the service it stopped
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(windows, windows());
        service.destroy();
        assertFalse(CameraRecorder.isRecording());
        // Destroying the service removes exactly one window.
        assertEquals(windows - 1, windows());

        // a new process's service gets the stop command: nothing is recorded
        Robolectric.buildService(RecorderServicePreview.class, stop).create().startCommand(0, 1).destroy();
        assertFalse(CameraRecorder.isRecording());
        // Destroying the activity closes its floating dialog.
        previewActivity.destroy();
        assertFalse(floating.isShowing());
    }

    @Test
    public void withLocationOffABackgroundRideRecordsAndKeepsItsStatsWithoutGps() {
        TestSupport.set("location_serivce", "false");
        // As a new process loads them: no ride stats yet, location from the saved settings.
        CameraRecorder.settings = RecordingFiles.loadConfig();
        CameraRecorder.locationEnabled = Boolean.valueOf(CameraRecorder.settings.getProperty("location_serivce"));
        // With the instance cleared, the stats checked at the end must have come from this ride.
        RideStats.instance = null;
        Intent start = new Intent(app, RecorderServiceManager.class);
        request(start);
        assertTrue(CameraRecorder.isRecording());
        // Each toggle announces itself with a toast, start first and stop second.
        assertEquals("Start recording.", ShadowToast.getTextOfLatestToast());
        request(start);
        assertFalse(CameraRecorder.isRecording());
        assertEquals("Stop recording.", ShadowToast.getTextOfLatestToast());
        // Start and end dates are both set even with location off.
        assertNotNull(RideStats.instance.getStartDate());
        assertNotNull(RideStats.instance.getEndDate());
    }

    /**
     * Before each proximity reading of 0 it sleeps that gap in milliseconds, so a leading 0 sends
     * the first reading at once.
     */
    private void wave(long... gaps) throws Exception {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (long gap : gaps) {
            // Real sleeps, so the gaps the gesture sees come from actual elapsed time.
            Thread.sleep(gap);
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    manager.getDefaultSensor(Sensor.TYPE_PROXIMITY), new float[] { 0 }).build());
        }
    }

    private void proximityService() {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor must exist before startHome, because the home screen's pause starts
        // ProxyServiceStarter, which is then started here so it receives readings.
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        ActivityController<RideRecord> home = TestSupport.startHome();
        home.pause();
        Intent start = nextService();
        assertEquals(ProxyServiceStarter.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(ProxyServiceStarter.class, start).create().startCommand(0, 1);
    }

    @Test
    public void fiveProximityEventsInRhythmVibrateAndStartBackgroundRecording() throws Exception {
        proximityService();
        // Set false first, to show that the gesture turns preview back on.
        TestSupport.set("preview_enable", "false");
        // Five readings 100 ms apart complete the gesture.
        wave(0, 100, 100, 100, 100);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate patterns alternate off and on times: 100 ms off, 300 on, 100 off, 300 on.
        assertArrayEquals(new long[] { 100, 300, 100, 300 }, shadowOf(vibrator).getPattern());
        assertEquals("true", RecordingFiles.loadConfig().getProperty("preview_enable"));
        Intent record = nextService();
        assertEquals(RecorderServiceManager.class.getName(), record.getComponent().getClassName());
        assertTrue(record.getBooleanExtra("PREVIEWMODE", false));
    }

    @Test
    public void aGapOfFortyMillisecondsOrLessOrOfFourHundredOrMoreRestartsTheCount() throws Exception {
        proximityService();
        // The 450 ms gap restarts the count after four readings, and the 0 ms gap does the same
        // after four more. The last three at 100 ms leave the count at four, so no service starts
        // until the next wave.
        wave(0, 100, 100, 100, 450, 100, 100, 100, 0, 100, 100, 100);
        assertNull(nextService());
        wave(100);
        assertEquals(RecorderServiceManager.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void bootStartsTheProximityServiceOnlyWhenItIsOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With the default settings, boot starts the proximity service.
        assertEquals(ProxyServiceStarter.class.getName(), nextService().getComponent().getClassName());
        TestSupport.set("proxy_service", "false");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With proxy_service false, boot starts nothing.
        assertNull(nextService());
    }

    @Test
    public void widgetBroadcastsAskTheRecorderServiceToToggle() {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // onReceive is called directly with an update intent rather than through a broadcast.
        new StartRecoringWiget().onReceive(app, update);
        assertEquals(RecorderServiceManager.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void soundKillerAndShortCutRunnerRunWhenSentTheirIntents() {
        TestSupport.set("shotter_sound", "false");
        app.sendBroadcast(new Intent(app, SoundKiller.class));
        shadowOf(Looper.getMainLooper()).idle();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With shotter_sound false, the receiver leaves the notification stream unmuted.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_NOTIFICATION));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // ShortCutRunner's output goes to stdout, which is captured here and restored in finally.
        System.setOut(new PrintStream(printed));
        try {
            app.sendBroadcast(new Intent(app, ShortCutRunner.class).putExtra("shortcut", "record"));
            app.sendBroadcast(new Intent(app, ShortCutRunner.class));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("shortcut=record"));
        // Without the shortcut extra, the output contains null.
        assertTrue(printed.toString().contains("null"));
    }
}
