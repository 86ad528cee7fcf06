/*
 * Opens the camera through CameraRecorder.openCamera and prints any escaping exception; unlike
 * CameraInitRunnable it never touches surfaceReady.
 */
package sk.selrera.riderecorder.camera;

final class CameraOpenRunnable implements Runnable {

	final InitSurfaceCallback callback;

	CameraOpenRunnable(InitSurfaceCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			CameraRecorder.openCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
