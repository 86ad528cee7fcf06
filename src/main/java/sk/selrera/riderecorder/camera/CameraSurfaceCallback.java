/*
 * Surface callback installed by CameraRecorder.reset: when the surface is created it opens the
 * camera synchronously and sets surfaceReady, and when it is destroyed it clears surfaceReady.
 */
package sk.selrera.riderecorder.camera;

import android.view.SurfaceHolder;

final class CameraSurfaceCallback implements SurfaceHolder.Callback {
	@Override
	public final void surfaceChanged(final SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		new CameraInitRunnable(this).run();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		CameraRecorder.surfaceReady = false;
	}
}
