package sk.selrera.riderecorder.camera;

final class DurationLimitRunnable implements Runnable {

	final RecordingInfoListener listener;

	DurationLimitRunnable(RecordingInfoListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			// Toggles until recording, at most 8 times and 500 ms apart. autoStopped is cleared
			// only after the restart, so ride state carries over.
			int attempts = 0;
			while (!CameraRecorder.isRecording() && attempts++ < 8) {
				try {
					CameraRecorder.toggleRecording();
					CameraRecorder.autoStopped = false;
				} catch (Exception e) {
					continue;
				}
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
