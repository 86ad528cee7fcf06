/*
 * Keeps the record controls in step with the camera state. RideRecord.setupCamera installs it as
 * CameraRecorder.stateListener. Its dismiss override shows the stop button and speed text while
 * recording, and only the start button otherwise.
 */
package sk.selrera.riderecorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.NotificationHelper;

final class RecordStateListener extends NotificationHelper {
	final RideRecord activity;

	RecordStateListener(RideRecord activity) {
		this.activity = activity;
	}

	@Override
	public final void dismiss() {
		ImageView stopButton = (ImageView) activity.findViewById(R.id.btn_stop_record);
		ImageView startButton = (ImageView) activity.findViewById(R.id.btn_record_start);
		TextView speed = (TextView) activity.findViewById(R.id.textViewSpeed);
		// The state is read once, so all three views agree.
		boolean isRecording = CameraRecorder.isRecording();
		
		startButton.setVisibility(isRecording ? View.GONE : View.VISIBLE);
		stopButton.setVisibility(isRecording ? View.VISIBLE : View.GONE);
		speed.setVisibility(isRecording ? View.VISIBLE : View.GONE);
	}
}
