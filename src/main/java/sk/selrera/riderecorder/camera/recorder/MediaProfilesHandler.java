/*
 * Turns SAX events from the media profiles file into EncoderProfile objects. A CamcorderProfiles
 * element sets the shared camera id, which each following EncoderProfile element copies into the
 * new profile it starts. Video and Audio elements fill in whichever profile was started last, and
 * the closing EncoderProfile tag appends it to MediaProfiles.profiles. A Video or Audio element
 * before any EncoderProfile throws NullPointerException.
 */
package sk.selrera.riderecorder.camera.recorder;

import android.media.MediaRecorder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import sk.selrera.riderecorder.camera.recorder.profile.EncoderProfile;

final class MediaProfilesHandler extends DefaultHandler {

	/**
	 * Profile under construction, replaced at each EncoderProfile start and added to the shared
	 * list at its end.
	 */
	EncoderProfile profile;
	
	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Element names are compared ignoring case, here and in startElement.
		if(qName.equalsIgnoreCase("EncoderProfile")) {
			MediaProfiles.profiles.add(profile);
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		
		if(qName.equalsIgnoreCase("CamcorderProfiles")) {
			// An absent cameraId resets the id to 0 rather than keeping the previous block's id; a
			// non-numeric one throws NumberFormatException.
			if(attributes.getValue("cameraId") != null) {
				MediaProfiles.cameraId = Integer.valueOf(attributes.getValue("cameraId"));
			} else {
				MediaProfiles.cameraId = 0;
			}
		}
		
		if(qName.equalsIgnoreCase("EncoderProfile")) {
			profile = new EncoderProfile();
			profile.setCameraId(MediaProfiles.cameraId);
			profile.setQuality(attributes.getValue("quality"));
			// Case-sensitive substring match, giving DEFAULT when nothing matches. A missing
			// attribute throws NullPointerException.
			profile.setFileFormat(attributes.getValue("fileFormat").contains("3gp") ? MediaRecorder.OutputFormat.THREE_GPP
					: attributes.getValue("fileFormat").contains("mp4") ? MediaRecorder.OutputFormat.MPEG_4
					: MediaRecorder.OutputFormat.DEFAULT);
			// Quality and duration are stored as raw attribute text without parsing.
			profile.setDuration(attributes.getValue("duration"));
		}
		
		if(qName.equalsIgnoreCase("Video")) {
			// Case-sensitive substring match on the codec name, e.g. "h264" gives H264 and an
			// unknown name gives DEFAULT.
			profile.setVideoCodec(attributes.getValue("codec").contains("h264") ? MediaRecorder.VideoEncoder.H264
					: attributes.getValue("codec").contains("h263") ? MediaRecorder.VideoEncoder.H263
					: attributes.getValue("codec").contains("m4v") ? MediaRecorder.VideoEncoder.MPEG_4_SP
					: MediaRecorder.VideoEncoder.DEFAULT);
			// A missing or non-integer bitRate, width, height or frameRate throws
			// NumberFormatException.
			profile.setVideoBitRate(Integer.valueOf(attributes.getValue("bitRate")));
			profile.setVideoSize(new VideoSize(Integer.valueOf(attributes.getValue("width")), Integer.valueOf(attributes.getValue("height"))));
			profile.setVideoFrameRate(Integer.valueOf(attributes.getValue("frameRate")));
		}
		
		// Same rules as Video: DEFAULT for an unmatched codec name, and throws on missing or
		// non-integer numbers.
		if(qName.equalsIgnoreCase("Audio")) {
			profile.setAudioCodec(attributes.getValue("codec").contains("amrnb") ? MediaRecorder.AudioEncoder.AMR_NB
					: attributes.getValue("codec").contains("amrwb") ? MediaRecorder.AudioEncoder.AMR_WB
					: attributes.getValue("codec").contains("aac") ? MediaRecorder.AudioEncoder.AAC
					: MediaRecorder.AudioEncoder.DEFAULT);
			profile.setAudioBitRate(Integer.valueOf(attributes.getValue("bitRate")));
			profile.setAudioSampleRate(Integer.valueOf(attributes.getValue("sampleRate")));
			profile.setAudioChannels(Integer.valueOf(attributes.getValue("channels")));
		}
	}

}
