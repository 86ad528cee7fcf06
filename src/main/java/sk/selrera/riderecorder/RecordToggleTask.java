/*
 * Runs when the record/stop button is clicked. It calls stopRecordingSafely whatever the prior
 * state. If a recording was running, it opens a full-width SummaryDialog over RideStats.instance.
 * It then passes a label chosen from the prior state to the activity's tracker.
 */
package sk.selrera.riderecorder;

import android.view.Window;
import android.view.WindowManager;

import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.stats.RideStats;

final class RecordToggleTask implements Runnable {
	final RideRecord activity;

	RecordToggleTask(RideRecord activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean wasRecording = CameraRecorder.isRecording();
		
		if (wasRecording == CameraRecorder.isRecording()) {
			CameraRecorder.stopRecordingSafely();
			
			if (wasRecording) {
				SummaryDialog sd = new SummaryDialog(activity, RideStats.instance);
				final WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
				Window w = sd.getWindow();
				// copyFrom keeps the dialog's other window attributes, so only width and height
				// are overridden.
				attrs.copyFrom(w.getAttributes());
				attrs.width = WindowManager.LayoutParams.FILL_PARENT;
				attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
				w.setAttributes(attrs);
				sd.show();				
			}	
		}
		
		activity.tracker.c((wasRecording ? "StopRecording" : "StartRecording"));
	}
}
