/*
 * Opens the camera through CameraRecorder.openCamera on the calling thread, then sets
 * surfaceReady; an exception escaping openCamera is logged and leaves the flag unchanged.
 */
package sk.selrera.riderecorder.camera;

import android.util.Log;

final class CameraInitRunnable implements Runnable {
	final CameraSurfaceCallback callback;

	CameraInitRunnable(CameraSurfaceCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			CameraRecorder.openCamera();
			CameraRecorder.surfaceReady = true;
		} catch (Exception e) {
			Log.e("sk.selrera.riderecorder", "fail to initCamera in public void surfaceCreated(SurfaceHolder holder)");
		}
	}
}
