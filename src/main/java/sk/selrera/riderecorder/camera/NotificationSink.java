package sk.selrera.riderecorder.camera;

import android.content.Context;

/**
 * Told by CameraRecorder when recording starts or stops.
 */
public interface NotificationSink {

	void dismiss();

	void show(Context context, boolean recording);
}
