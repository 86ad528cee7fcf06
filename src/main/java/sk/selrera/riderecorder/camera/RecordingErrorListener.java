/*
 * On a MediaRecorder error, stops and resets the shared recorder. In every case it then clears
 * recording, shows an error toast and dismisses the state notification; failures of stop or reset
 * are only logged.
 */
package sk.selrera.riderecorder.camera;

import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

final class RecordingErrorListener implements MediaRecorder.OnErrorListener {
	@Override
	public final void onError(MediaRecorder mr, int what, int extra) {
		try {
			CameraRecorder.recorder.stop();
			CameraRecorder.recorder.reset();
		} catch (Exception e) {
			Log.e("sk.selrera.riderecorder", e.getMessage());
		} finally {
			CameraRecorder.recording = false;
			Toast.makeText(CameraRecorder.context, "Error during recording", Toast.LENGTH_LONG).show();
			CameraRecorder.stateListener.dismiss();
		}
	}
}
