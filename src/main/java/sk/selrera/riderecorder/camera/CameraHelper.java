/*
 * Configures CameraRecorder's shared static camera and recorder from the saved settings and the
 * device's capabilities, so both must exist before any method here is called. The quality setting
 * maps through VideoQuality to a CamcorderProfile for CameraRecorder.cameraId, and that profile's
 * format, sizes, rates and codecs are copied onto the recorder. The focus_mode setting maps
 * through FocusMode onto the camera parameters. The output format, the audio encoder and the video
 * encoder are set by separate methods, which callers must run in MediaRecorder's order: output
 * format before the encoders, size and frame rate.
 */
package sk.selrera.riderecorder.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the settings to CameraRecorder's camera and recorder.
 */
public final class CameraHelper {

	/**
	 * The qualities the camera has a CamcorderProfile for, in VideoQuality's order.
	 */
	public static List getSupportedQualities() {
		// Raw List of VideoQuality values; it can come back empty when the camera has no matching
		// profile.
		List qualities = new ArrayList();
		for (VideoQuality quality : VideoQuality.values()) {
			// Uses the current cameraId, so the result changes with the camera that is selected.
			if (CamcorderProfile.hasProfile(CameraRecorder.cameraId, quality.getProfileId())) {
				qualities.add(quality);
			}
		}
		return qualities;
	}

	/**
	 * Sets the focus_mode setting on the camera, where the camera supports that mode.
	 */
	public static void applyCameraParameters(Context context) {
		Camera.Parameters parameters = CameraRecorder.camera.getParameters();
		// Enum valueOf throws IllegalArgumentException when the stored name matches no FocusMode
		// constant, and NullPointerException when the setting is absent.
		String focusMode = FocusMode.valueOf(CameraRecorder.settings.getProperty("focus_mode")).getValue();
		List<String> supported = parameters.getSupportedFocusModes();
		// A null list or an unsupported mode leaves the camera's focus as it is, so setParameters
		// is never handed a mode the device did not list.
		if (supported != null && supported.contains(focusMode)) {
			parameters.setFocusMode(focusMode);
			// Edits to a Parameters object only take effect once they are written back with
			// setParameters.
			CameraRecorder.camera.setParameters(parameters);
		}
	}

	/**
	 * Turns stabilization on only where the parameters report support; otherwise the camera is
	 * left unchanged.
	 */
	public static void enableVideoStabilization() {
		Camera.Parameters parameters = CameraRecorder.camera.getParameters();
		if (parameters.isVideoStabilizationSupported()) {
			parameters.setVideoStabilization(true);
			CameraRecorder.camera.setParameters(parameters);
		}
	}

	/**
	 * Resolves the quality setting to its profile on the current camera, and is called anew by
	 * each applying method. As with focus_mode, an unknown or absent name makes valueOf throw.
	 */
	private static CamcorderProfile profile() {
		VideoQuality quality = VideoQuality.valueOf(CameraRecorder.settings.getProperty("quality"));
		return CamcorderProfile.get(CameraRecorder.cameraId, quality.getProfileId());
	}

	/**
	 * Output format, size, frame rate and bit rates of the quality setting's profile; the
	 * encoders are set apart.
	 */
	public static void applyProfileFromQuality() {
		CamcorderProfile profile = profile();
		// Goes first because MediaRecorder rejects size, frame-rate and bit-rate calls made before
		// the output format is set.
		applyOutputFormat(profile.fileFormat);
		CameraRecorder.recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
		CameraRecorder.recorder.setVideoFrameRate(profile.videoFrameRate);
		CameraRecorder.recorder.setVideoEncodingBitRate(profile.videoBitRate);
		CameraRecorder.recorder.setAudioEncodingBitRate(profile.audioBitRate);
		CameraRecorder.recorder.setAudioChannels(profile.audioChannels);
		CameraRecorder.recorder.setAudioSamplingRate(profile.audioSampleRate);
	}

	/**
	 * Must follow applyProfileFromQuality, because MediaRecorder needs the output format before
	 * any encoder is set.
	 */
	public static void applyAudioEncoderFromProfile() {
		CameraRecorder.recorder.setAudioEncoder(profile().audioCodec);
	}

	public static void applyVideoEncoderFromProfile() {
		applyVideoEncoder(profile().videoCodec);
	}

	public static void applyVideoEncoder(int encoder) {
		CameraRecorder.recorder.setVideoEncoder(encoder);
	}

	public static void applyOutputFormat(int format) {
		CameraRecorder.recorder.setOutputFormat(format);
	}

	/**
	 * Orientation hint in degrees for the recorded video, from the display rotation and the
	 * camera's mounting.
	 */
	public static int getCameraOrientation(Context context) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(CameraRecorder.cameraId, info);
		// Display rotation is one of the Surface.ROTATION_* constants and is turned into degrees
		// below.
		int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getRotation();
		// ROTATION_0, and any value the switch does not list, keeps 0 degrees.
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		// A front camera adds the display rotation, for example orientation 270 with a display at
		// 90 gives (270 + 90) % 360 = 0.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (info.orientation + degrees) % 360;
		}
		// A back camera subtracts, and the added 360 keeps the result non-negative, for example
		// orientation 90 with a display at 270 gives (90 - 270 + 360) % 360 = 180.
		return (info.orientation - degrees + 360) % 360;
	}
}
