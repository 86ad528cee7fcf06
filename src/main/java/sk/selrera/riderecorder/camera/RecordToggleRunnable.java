/*
 * Flips recording on the calling thread. When not recording it calls
 * CameraRecorder.startRecording. Otherwise it stops and releases the MediaRecorder, releases the
 * wake lock, relocks the camera and switches the notification to its stopped variant. A stop
 * belonging to a limit split (autoStopped) leaves GPS, accelerometer and ride stats running.
 */
package sk.selrera.riderecorder.camera;

import android.util.Log;
import android.widget.Toast;

import java.util.Date;

import sk.selrera.riderecorder.accelerometer.AccelerometerRecorder;
import sk.selrera.riderecorder.location.GpsTracker;
import sk.selrera.riderecorder.stats.RideStats;
import sk.selrera.riderecorder.util.SoundMuter;

final class RecordToggleRunnable implements Runnable {
	@Override
	public final void run() {
		if (!CameraRecorder.recording) {
			try {
				CameraRecorder.startRecording();
			} catch (Exception e) {
				Toast.makeText(CameraRecorder.context, e.getMessage(), Toast.LENGTH_LONG).show();
				Log.e("sk.selrera.riderecorder", "start recording", e);
			}
		} else {
			try {
				SoundMuter.muteSound(CameraRecorder.context);
				try {
					// The listeners are detached first so that stop cannot trigger
					// RecordingInfoListener or RecordingErrorListener on this recorder.
					CameraRecorder.recorder.setOnErrorListener(null);
					CameraRecorder.recorder.setOnInfoListener(null);
					CameraRecorder.recorder.stop();
				} catch (Exception e) {
					Log.e("sk.selrera.riderecorder", "stop recorder");
					e.printStackTrace();
					CameraRecorder.deleteEmptyFile();
				}
				SoundMuter.unmuteSound(CameraRecorder.context);
				CameraRecorder.recorder.release();

				CameraRecorder.acquireWakeLock();
				if (CameraRecorder.wakeLock != null) {
					CameraRecorder.wakeLock.release();
				}

				// Reclaims the camera from MediaRecorder, pairing with camera.unlock in
				// startRecording.
				CameraRecorder.camera.lock();
				CameraRecorder.recording = false;
				CameraRecorder.stateListener.dismiss();
				Toast.makeText(CameraRecorder.context, "Stop recording.", Toast.LENGTH_LONG).show();
				CameraRecorder.stateListener.show(CameraRecorder.context, false);

				// On a limit split, GPS, accelerometer and ride stats keep running into the next
				// file. GPS runs, and is stopped, only with location on.
				if (!CameraRecorder.autoStopped) {
					if (CameraRecorder.locationEnabled) {
						GpsTracker.stop();
					}
					AccelerometerRecorder.reset();
					// Elapsed time is end minus start in milliseconds, so a ride started five
					// minutes before this stop gets 300000.
					RideStats.instance.setEndDate(new Date());
					RideStats.instance.setElapsedTime(RideStats.instance.getEndDate().getTime() - RideStats.instance.getStartDate().getTime());
				}

			} catch (Exception e) {
				Toast.makeText(CameraRecorder.context, e.getMessage(), Toast.LENGTH_LONG).show();
				Log.e("sk.selrera.riderecorder", e.getMessage());
			}
		}
	}
}
