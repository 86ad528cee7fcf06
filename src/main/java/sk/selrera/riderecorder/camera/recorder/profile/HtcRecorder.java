/*
 * Fixed recorder presets for one device model, independent of the parsed media profiles. Index 0
 * of the size list is 720x480 and index 1 is 176x144, and configure applies the preset matching
 * the resolution setting. Both presets take camcorder audio as mono AMR-NB at 12200 bps and 8000
 * Hz, and request MPEG-4 SP video.
 */
package sk.selrera.riderecorder.camera.recorder.profile;

import android.hardware.Camera;
import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.List;

import sk.selrera.riderecorder.camera.CameraHelper;
import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.recorder.Recorder;
import sk.selrera.riderecorder.camera.recorder.VideoSize;

public final class HtcRecorder implements Recorder {

	private List sizes = new ArrayList(3);
	
	public HtcRecorder() {
		sizes.add(new VideoSize(720, 480));
		sizes.add(new VideoSize(176, 144));
	}
	
	@Override
	public List getSizes() {
		return sizes;
	}

	@Override
	public void configure() {
		Integer resolution = Integer.valueOf(CameraRecorder.settings.getProperty("resolution"));
		// The size is fetched before the switch, so a resolution other than 0 or 1 throws
		// IndexOutOfBoundsException here.
		VideoSize size = (VideoSize) sizes.get(resolution);

		switch (resolution) {
		case 1:
			// Sources come first because MediaRecorder accepts them only before the output format
			// is set.
			CameraRecorder.recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			CameraRecorder.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			CameraHelper.applyOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			CameraRecorder.recorder.setVideoSize(size.getWidth(), size.getHeight());
			CameraRecorder.recorder.setVideoFrameRate(15);
			// 256*1000 = 256,000 bps for the small 3GPP preset at 15 fps.
			CameraRecorder.recorder.setVideoEncodingBitRate(256*1000);
			CameraRecorder.setOrientation();
			CameraRecorder.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			CameraRecorder.recorder.setAudioEncodingBitRate(12200);
			CameraRecorder.recorder.setAudioSamplingRate(8000);
			CameraRecorder.recorder.setAudioChannels(1);
			CameraHelper.applyVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
			break;
		case 0:
			// Only the 720x480 preset sets cam_mode to 1, and it does so before touching the
			// recorder.
			Camera.Parameters parameters = CameraRecorder.camera.getParameters();
			parameters.set("cam_mode", 1);
			CameraRecorder.camera.setParameters(parameters);
			
			CameraRecorder.recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			CameraRecorder.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			CameraHelper.applyOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			CameraRecorder.recorder.setVideoSize(size.getWidth(), size.getHeight());
			CameraRecorder.recorder.setVideoFrameRate(24);
			// 3000*1000 = 3,000,000 bps at 24 fps into an MPEG-4 container.
			CameraRecorder.recorder.setVideoEncodingBitRate(3000 * 1000);
			CameraRecorder.setOrientation();
			CameraRecorder.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			CameraRecorder.recorder.setAudioEncodingBitRate(12200);
			CameraRecorder.recorder.setAudioSamplingRate(8000);
			CameraRecorder.recorder.setAudioChannels(1);
			CameraHelper.applyVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
			break;
		default:
			break;
		}
	}
}
