/*
 * Splits a recording when a MediaRecorder limit is reached. It sets autoStopped and toggles to
 * stop, then runs a limit runnable synchronously, which toggles again until recording resumes.
 * Both cases free disk space, the duration case before the stop and the file-size case after it.
 */
package sk.selrera.riderecorder.camera;

import android.media.MediaRecorder;

final class RecordingInfoListener implements MediaRecorder.OnInfoListener {
	@Override
	public final void onInfo(MediaRecorder mr, int what, int extra) {
		switch (what) {
			case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:

				RecordingFiles.freeDiskSpace();
				CameraRecorder.autoStopped = true;
				CameraRecorder.toggleRecording();

				new DurationLimitRunnable(this).run();
				break;
			case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
				CameraRecorder.autoStopped = true;
				CameraRecorder.toggleRecording();
				RecordingFiles.freeDiskSpace();
				new FileSizeLimitRunnable(this).run();
				break;
		}
	}
}
