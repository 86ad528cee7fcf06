/*
 * Sets up the shared MediaRecorder from encoder profiles parsed from the media profiles file. The
 * constructor copies each profile's video size in file order, so one index selects both a size and
 * its profile. configure takes that index from the resolution setting and sets camcorder audio and
 * camera video sources. It then applies the size, frame rate and bit rate, sets orientation,
 * applies the helper's encoders, and finally calls applyVideoEncoder with H264.
 */
package sk.selrera.riderecorder.camera.recorder;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.List;

import sk.selrera.riderecorder.camera.CameraHelper;
import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.recorder.profile.EncoderProfile;

public final class DefaultRecorder implements Recorder {

	private List sizes = new ArrayList();
	
	CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
	
	public DefaultRecorder() {
		for (EncoderProfile profile : (List<EncoderProfile>) MediaProfiles.getProfiles()) {
			sizes.add(profile.getVideoSize());
		}
	}
	
	@Override
	public List getSizes() {
		return sizes;
	}

	@Override
	public void configure() {
		// A missing or non-numeric setting throws NumberFormatException; an index beyond the
		// profile count throws IndexOutOfBoundsException.
		Integer resolution = Integer.valueOf(CameraRecorder.settings.getProperty("resolution"));
		EncoderProfile profile = (EncoderProfile) MediaProfiles.getProfiles().get(resolution);
		
		CameraRecorder.recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		CameraRecorder.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		
		CameraHelper.applyProfileFromQuality();
		
		VideoSize size = (VideoSize) sizes.get(Integer.valueOf(CameraRecorder.settings.getProperty("resolution")));
		
		CameraRecorder.recorder.setVideoSize(size.getWidth(), size.getHeight());
		CameraRecorder.recorder.setVideoFrameRate(profile.getVideoFrameRate());
		CameraRecorder.recorder.setVideoEncodingBitRate(profile.getVideoBitRate());
		CameraRecorder.setOrientation();
		
		CameraHelper.applyAudioEncoderFromProfile();
		CameraHelper.applyVideoEncoderFromProfile();
		
		CameraHelper.applyVideoEncoder(MediaRecorder.VideoEncoder.H264);
	}

}
