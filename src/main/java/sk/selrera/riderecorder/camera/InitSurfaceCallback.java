/*
 * First surface callback, installed at CameraRecorder's class initialisation: it opens the camera
 * synchronously when the surface is created and ignores every other surface event.
 */
package sk.selrera.riderecorder.camera;

import android.view.SurfaceHolder;

final class InitSurfaceCallback implements SurfaceHolder.Callback {

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		new CameraOpenRunnable(this).run();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}
}
