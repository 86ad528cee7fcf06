/*
 * Plain data holder filled through setters by MediaProfilesHandler as it reads an EncoderProfile
 * element and its Video and Audio children. Recorders read it back through getters when
 * configuring. Camera id, quality and duration have setters but no getters, so outside code cannot
 * read them back.
 */
package sk.selrera.riderecorder.camera.recorder.profile;

import sk.selrera.riderecorder.camera.recorder.VideoSize;

/**
 * One encoder profile entry read from the media profiles file. Codec and format fields hold
 * MediaRecorder's output format and encoder constants, DEFAULT where no known name matched. Fields
 * never set stay null, so unboxing them throws NullPointerException.
 */
public final class EncoderProfile {

	/**
	 * Copied from the enclosing CamcorderProfiles block; 0 when that block has no id.
	 */
	private Integer cameraId;
	
	private String quality;
	
	/**
	 * Null until a Video element is read; recorders index their size lists with these.
	 */
	VideoSize videoSize;
	
	private String duration;
	
	Integer videoCodec;
	
	/**
	 * Bits per second, passed as-is to setVideoEncodingBitRate.
	 */
	Integer videoBitRate;
	
	/**
	 * Frames per second, passed to setVideoFrameRate.
	 */
	Integer videoFrameRate;
	
	Integer audioCodec;
	
	/**
	 * Audio bits per second from the bitRate attribute.
	 */
	Integer audioBitRate;
	
	/**
	 * Taken from the sampleRate attribute.
	 */
	Integer audioSampleRate;
	
	/**
	 * Channel count from the channels attribute.
	 */
	Integer audioChannels;
	
	Integer fileFormat;

	public VideoSize getVideoSize() {
		return videoSize;
	}

	public void setVideoCodec(Integer videoCodec) {
		this.videoCodec = videoCodec;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public void setVideoSize(VideoSize videoSize) {
		this.videoSize = videoSize;
	}

	public Integer getVideoCodec() {
		return videoCodec;
	}

	public void setVideoBitRate(Integer videoBitRate) {
		this.videoBitRate = videoBitRate;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public Integer getVideoBitRate() {
		return videoBitRate;
	}

	public void setVideoFrameRate(Integer videoFrameRate) {
		this.videoFrameRate = videoFrameRate;
	}

	public Integer getVideoFrameRate() {
		return videoFrameRate;
	}

	public void setAudioCodec(Integer audioCodec) {
		this.audioCodec = audioCodec;
	}

	public Integer getAudioCodec() {
		return audioCodec;
	}

	public void setAudioBitRate(Integer audioBitRate) {
		this.audioBitRate = audioBitRate;
	}

	public Integer getAudioBitRate() {
		return audioBitRate;
	}

	public void setAudioSampleRate(Integer audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}

	public Integer getAudioSampleRate() {
		return audioSampleRate;
	}

	public void setAudioChannels(Integer audioChannels) {
		this.audioChannels = audioChannels;
	}

	public Integer getAudioChannels() {
		return audioChannels;
	}

	public void setFileFormat(Integer fileFormat) {
		this.fileFormat = fileFormat;
	}

	public Integer getFileFormat() {
		return fileFormat;
	}

	public void setCameraId(Integer cameraId) {
		this.cameraId = cameraId;
	}

}
