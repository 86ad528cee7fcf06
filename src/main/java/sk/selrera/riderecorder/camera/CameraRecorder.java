/*
 * Holds all camera and recording state as static fields shared by the two services, the surface
 * callbacks, the toggle runnable and the MediaRecorder listeners. A service first sets context and
 * surfaceHolder and attaches surfaceCallback, whose surfaceCreated opens the camera through
 * openCamera. toggleRecording then runs RecordToggleRunnable, which either calls startRecording or
 * stops the recorder. startRecording builds a fresh MediaRecorder from settings, writes to a new
 * file and starts GPS, accelerometer and ride stats unless the start belongs to a limit split
 * (autoStopped). releaseCamera frees the recorder and camera and detaches the callback.
 */
package sk.selrera.riderecorder.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import sk.selrera.riderecorder.accelerometer.AccelerometerRecorder;
import sk.selrera.riderecorder.camera.recorder.RecorderFactory;
import sk.selrera.riderecorder.location.GpsTracker;
import sk.selrera.riderecorder.stats.RideStats;
import sk.selrera.riderecorder.util.AppConfig;
import sk.selrera.riderecorder.util.SoundMuter;

public final class CameraRecorder {

    public static Camera camera;
    public static SurfaceHolder surfaceHolder;
    public static MediaRecorder recorder;
    public static String outputPath;
    /**
     * Loaded once at class initialisation; the keys read in this package are "location_serivce",
     * "compactible_mod", "rec_time", "file_size" and "preview_enable".
     */
    public static Properties settings = RecordingFiles.loadConfig();
    /**
     * The key must be present, because on a missing key toString throws during class
     * initialisation.
     */
    public static boolean locationEnabled = Boolean.valueOf(settings.get("location_serivce").toString());

    public static int counter = 0;
    /**
     * Set by RecordingInfoListener before a limit split so that the stop and restart keep GPS,
     * accelerometer and ride stats running into the next file.
     */
    public static boolean autoStopped = false;

    /**
     * Set true by startRecordingSafely and by RecorderServiceManager on a start command, even when
     * the start fails.
     */
    public static Boolean active = false;

    /**
     * Must be set through setContext before any method that shows a toast or looks up a system
     * service.
     */
    static Context context;

    private static PowerManager powerManager;
    static PowerManager.WakeLock wakeLock;

    public static boolean cameraOpened = false;
    /**
     * Becomes true only after recorder.start succeeds; the stop branch of RecordToggleRunnable and
     * RecordingErrorListener clear it.
     */
    static boolean recording = false;

    public static NotificationSink stateListener = new NotificationHelper();
    private static MediaRecorder.OnErrorListener errorListener = new RecordingErrorListener();
    private static MediaRecorder.OnInfoListener infoListener = new RecordingInfoListener();

    /**
     * Whichever object is stored here is the one services add to a holder and releaseCamera later
     * removes.
     */
    public static SurfaceHolder.Callback surfaceCallback;

    public static boolean previewEnabled = false;

    public static Boolean surfaceReady = false;

    /**
     * Written only when the fallback Camera.open(0) is taken.
     */
    static int cameraId;

    /**
     * Failures of the current openCamera call; each call starts again from 0.
     */
    static Integer initAttempts = 0;

    static {
        // The field has no initialiser, so at class initialisation this always installs
        // InitSurfaceCallback.
        if (surfaceCallback == null) {
            surfaceCallback = new InitSurfaceCallback();
        }
    }

    /**
     * Call before adding surfaceCallback to a new holder; calling it afterwards would make
     * releaseCamera remove a different object than the one attached.
     */
    public static void reset() {
        surfaceReady = false;
        surfaceCallback = new CameraSurfaceCallback();
    }

    public static void setContext(Context context) {
        CameraRecorder.context = context;
    }

    /**
     * Does nothing while surfaceHolder is null, so the recorder and camera are released only while
     * a holder is attached.
     */
    public static void releaseCamera() {
        if (surfaceHolder != null) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            if (camera != null) {
                camera.release();
                camera = null;
            }
            cameraOpened = false;
            // Detaching the callback stops a later surfaceCreated on this holder from reopening
            // the camera.
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
    }

    public static void stopRecordingSafely() {
        try {
            // Toggles, so it stops only when recording is true; with recording false it would
            // start a recording instead.
            toggleRecording();
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("sk.selrera.riderecorder", e.getMessage());
        }
    }

    public static void startRecordingSafely() {
        try {
            toggleRecording();
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("sk.selrera.riderecorder", e.getMessage());
        }
        // Set even when the toggle failed or stopped a running recording, since the toggle's
        // outcome is not checked.
        CameraRecorder.active = true;
    }

    /**
     * Retries until the camera is open, at most 8 failed attempts 250 ms apart (about 2 s); after
     * the eighth failure it returns quietly with cameraOpened still false. When cameraOpened is
     * already true the loop breaks at once.
     */
    public static void openCamera() {
        initAttempts = 0;
        while (true) {
            try {
				if (!cameraOpened) {
					// Camera.open() returns null when the device has no back-facing camera, which
					// is the case the fallback below handles.
					camera = Camera.open();

					// Boolean.valueOf of a missing property is false, so an absent
					// "compactible_mod" allows the fallback to camera 0 on Gingerbread and later.
					if (camera == null && !Boolean.valueOf(settings.getProperty("compactible_mod"))) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
							camera = Camera.open(0);
							cameraId = 0;
						}
					}
					if (camera == null) {
						throw new Exception("Can't open cammera");
					}
					CameraHelper.applyCameraParameters(context);
					// Without a holder the camera is opened but no preview runs; startRecording
					// later gives the recorder the holder's surface if one exists by then.
					if (!(surfaceHolder == null || camera == null)) {
						CameraHelper.enableVideoStabilization();
						camera.setPreviewDisplay(surfaceHolder);
						camera.startPreview();
					}
					cameraOpened = true;
				}
			} catch (Exception e) {
                Log.e("sk.selrera.riderecorder", e.getMessage());
                try {
                    Toast.makeText(context, "Waiting for inicialization camera services", Toast.LENGTH_SHORT).show();
                    Thread.sleep(250);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Example: the first failure makes this 1; the eighth makes it 8, and the method
				// returns.
				initAttempts += 1;
				if (initAttempts >= 8) {
					return;
				}
				continue;
			}
            break;
        }
	}

    /**
     * The steps follow MediaRecorder's required order: unlock the camera, set the camera and
     * sources, then the profile and encoders, the output file and preview, prepare, and only then
     * start.
     */
    public static void startRecording() {
        acquireWakeLock();
        // wakeLock stays null when the PowerManager or the lock could not be obtained, and
        // recording proceeds without it.
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        try {
            // Unlocking hands the camera to MediaRecorder; a failure, including a null camera, is
            // only logged.
            camera.unlock();
        } catch (Exception e) {
            Log.e("sk.selrera.riderecorder", "try unlock camera fail");
        }
        recorder = new MediaRecorder();
        try {
            recorder.setOnInfoListener(infoListener);
            recorder.setOnErrorListener(errorListener);
            // rec_time is in milliseconds and file_size counts units of AppConfig.ONE_MB (default
            // 50). A non-numeric value throws NumberFormatException, which is caught below, so any
            // limit after it stays unset and recording still goes on.
            recorder.setMaxDuration(Integer.valueOf(settings.getProperty("rec_time", "0")));
            recorder
                    .setMaxFileSize(AppConfig.ONE_MB * (Integer.valueOf(settings.getProperty("file_size", "50"))));
        } catch (RuntimeException e) {
            Log.e("sk.selrera.riderecorder", e.getMessage());
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // not executed if the user forced compatibility mode
        if (!Boolean.valueOf(settings.getProperty("compactible_mod"))) {
            CameraHelper.enableVideoStabilization();
        }
        // This must come after camera.unlock, which RecordToggleRunnable pairs with camera.lock on
        // stop.
        recorder.setCamera(camera);

        // Normal mode uses camcorder audio, camera video and a quality profile; compatibility mode
        // leaves all recorder configuration to RecorderFactory.
        if (!Boolean.valueOf(settings.getProperty("compactible_mod"))) {
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            CameraHelper.applyProfileFromQuality();
            setOrientation();
            CameraHelper.applyAudioEncoderFromProfile();
            CameraHelper.applyVideoEncoderFromProfile();
        } else {
            RecorderFactory.create().configure();
        }

        outputPath = RecordingFiles.createVideoFileName();

        // The recorder writes to a file descriptor from the content resolver rather than to the
        // path itself.
        ParcelFileDescriptor fileDescriptor =
                RecordingFiles.openOutputDescriptor(outputPath, context.getContentResolver());
        recorder.setOutputFile(fileDescriptor.getFileDescriptor());

        if (surfaceHolder != null) {
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
        }
        try {
            // Sound is muted from after prepare until start returns, and disk space is freed just
            // before start.
            recorder.prepare();
            SoundMuter.muteSound(context);
            RecordingFiles.freeDiskSpace();
            recorder.start();
            recording = true;

            SoundMuter.unmuteSound(context);
            // Dismissing and showing again replaces the state notification with its recording
            // variant.
            stateListener.dismiss();
            Toast.makeText(context, "Start recording.", Toast.LENGTH_LONG).show();
            stateListener.show(context, true);
        } catch (Exception e) {
            SoundMuter.unmuteSound(context);
            Log.e("sk.selrera.riderecorder", "start recording", e);
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            deleteEmptyFile();
            // No recording: GPS, accelerometer and ride stats are not started.
            return;
        }

        // On a split the earlier RideStats is kept, so one ride spans several files.
        if (!autoStopped) {
            RideStats.create();
        }
        // GPS is started for every new file with that file's path, splits included, since the stop
        // path leaves it running during a split.
        if (locationEnabled) {
            GpsTracker.start(outputPath, context);
        }
        if (!autoStopped) {
            AccelerometerRecorder.start(context);
            AccelerometerRecorder.beginLogging();
            RideStats.instance.setStartDate(new Date());
        }
    }

    public static void setOrientation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            recorder.setOrientationHint(CameraHelper.getCameraOrientation(context));
        }
    }

    public static boolean isRecording() {
        return recording;
    }

    /**
     * Runs synchronously on the caller's thread; no thread or handler is involved.
     */
    public static void toggleRecording() {
        new RecordToggleRunnable().run();
    }

    /**
     * Only looks up and caches the PowerManager and a partial wake lock; callers acquire or
     * release it. With a null context both lookups fail, are logged, and wakeLock stays null.
     */
    static void acquireWakeLock() {
        if (powerManager == null) {
            try {
                powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            } catch (Exception e) {
                Log.e("sk.selrera.riderecorder", "powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);"
                        , e);
            }
        }
        if (wakeLock == null) {
            try {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                        , "sk.selrera.riderecorder");
            } catch (Exception e) {
                Log.e("sk.selrera.riderecorder", "wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK"
                        + ", CCRR.LOG_TAG);", e);
            }
        }
    }

    /**
     * Removes the output only when it is empty. File.length is also 0 for a missing file; delete
     * then fails and outputPath is kept.
     */
    static void deleteEmptyFile() {
        if (outputPath == null) {
            return;
        }
        File file = new File(outputPath);
        if (file.length() == 0) {
            if (file.delete()) {
                Log.i("sk.selrera.riderecorder", "delete empti file:" + outputPath);
                outputPath = null;
            }
        }
    }

}
