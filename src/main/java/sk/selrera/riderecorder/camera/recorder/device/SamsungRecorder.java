/*
 * Recorder setup for one device model, built like DefaultRecorder on the parsed encoder profiles,
 * so the resolution setting indexes both the size list and the profile list. It differs by taking
 * audio from the microphone. After orientation it also sets camera parameters, cam_mode to 1 and
 * infinity focus. It leaves out the final H264 applyVideoEncoder call.
 */
package sk.selrera.riderecorder.camera.recorder.device;

import android.hardware.Camera.Parameters;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.List;

import sk.selrera.riderecorder.camera.CameraHelper;
import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.recorder.BaseRecorder;
import sk.selrera.riderecorder.camera.recorder.MediaProfiles;
import sk.selrera.riderecorder.camera.recorder.VideoSize;
import sk.selrera.riderecorder.camera.recorder.profile.EncoderProfile;

public final class SamsungRecorder extends BaseRecorder {

	/**
	 * Holds one VideoSize per parsed profile, in the same order as MediaProfiles.getProfiles().
	 */
	private List sizes = new ArrayList();
	
	CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
	
	public SamsungRecorder() {
		for(EncoderProfile profile : (List<EncoderProfile>) MediaProfiles.getProfiles()) {
			sizes.add(profile.getVideoSize());
		}
	}
	
	@Override
	public List getSizes() {
		return sizes;
	}

	@Override
	public void configure() {
		// A missing or non-numeric setting throws NumberFormatException; an out-of-range index
		// throws IndexOutOfBoundsException.
		Integer resolution = Integer.valueOf(CameraRecorder.settings.getProperty("resolution"));
		EncoderProfile profile = (EncoderProfile) MediaProfiles.getProfiles().get(resolution);
		
		CameraRecorder.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		CameraRecorder.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		
		CameraHelper.applyProfileFromQuality();
		
		VideoSize size = (VideoSize) sizes.get(Integer.valueOf(CameraRecorder.settings.getProperty("resolution")));
		
		CameraRecorder.recorder.setVideoSize(size.getWidth(), size.getHeight());
		CameraRecorder.recorder.setVideoFrameRate(profile.getVideoFrameRate());
		CameraRecorder.recorder.setVideoEncodingBitRate(profile.getVideoBitRate());
		CameraRecorder.setOrientation();
		
		// getParameters returns a copy, so the changes take effect only once setParameters writes
		// them back.
		Parameters parameters = CameraRecorder.camera.getParameters();
		parameters.set("cam_mode", 1);	
		// Fix focus on infinity
		parameters.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
		CameraRecorder.camera.setParameters(parameters);
		
		CameraHelper.applyAudioEncoderFromProfile();
		CameraHelper.applyVideoEncoderFromProfile();		
	}

}
