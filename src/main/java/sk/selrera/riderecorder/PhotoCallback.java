package sk.selrera.riderecorder;

import android.hardware.Camera;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

import sk.selrera.riderecorder.camera.RecordingFiles;

/**
 * Saves the picture as a JPEG in the storage path, named like a video, and restarts the preview
 * that taking the picture stopped.
 */
final class PhotoCallback implements Camera.PictureCallback {

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		String videoName = RecordingFiles.createVideoFileName();
		try {
			FileOutputStream out = new FileOutputStream(videoName.substring(0, videoName.lastIndexOf(".")) + ".jpg");
			out.write(data);
			out.close();
		} catch (IOException e) {
			Log.e("sk.selrera.riderecorder", e.getMessage());
		}
		camera.startPreview();
	}
}
