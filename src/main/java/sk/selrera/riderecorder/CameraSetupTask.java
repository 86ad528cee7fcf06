/*
 * Runs RideRecord.setupCamera to attach the preview surface and state listener, then opens the
 * camera, in that order.
 */
package sk.selrera.riderecorder;

import sk.selrera.riderecorder.camera.CameraRecorder;

final class CameraSetupTask implements Runnable {
	final RideRecord activity;

	CameraSetupTask(RideRecord activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setupCamera();
		CameraRecorder.openCamera();
	}
}
