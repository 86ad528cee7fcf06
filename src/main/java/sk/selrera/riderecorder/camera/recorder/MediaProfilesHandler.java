package sk.selrera.riderecorder.camera.recorder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import sk.selrera.riderecorder.camera.recorder.profile.EncoderProfile;

/**
 * SAX handler that appends one EncoderProfile per element to MediaProfiles.profiles, putting
 * profiles of all cameras into one flat list.
 */
final class MediaProfilesHandler extends DefaultHandler {

	EncoderProfile profile;
	
	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(qName.equalsIgnoreCase("EncoderProfile")) {
			MediaProfiles.profiles.add(profile);
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		
		// A CamcorderProfiles block without cameraId counts as camera 0. The value holds for each
		// following profile until the next block.
		if(qName.equalsIgnoreCase("CamcorderProfiles")) {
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
			// Case-sensitive substring match, giving 0 when nothing matches. A missing attribute
			// throws NullPointerException.
			profile.setFileFormat(attributes.getValue("fileFormat").contains("3gp") ? 1 : attributes.getValue("fileFormat").contains("mp4") ? 2 : 0);
			profile.setDuration(attributes.getValue("duration"));
		}
		
		// Fills the most recently opened EncoderProfile. Numeric attributes must be present and
		// integral, or Integer.valueOf throws.
		if(qName.equalsIgnoreCase("Video")) {
			profile.setVideoCodec(attributes.getValue("codec").contains("h264") ? 2 : attributes.getValue("codec").contains("h263") ? 1 : attributes.getValue("codec").contains("m4v") ? 3 : 0);
			profile.setVideoBitRate(Integer.valueOf(attributes.getValue("bitRate")));
			profile.setVideoSize(new VideoSize(Integer.valueOf(attributes.getValue("width")), Integer.valueOf(attributes.getValue("height"))));
			profile.setVideoFrameRate(Integer.valueOf(attributes.getValue("frameRate")));
		}
		
		// Same rules as Video: 0 for an unmatched codec name, and throws on missing or non-integer
		// numbers.
		if(qName.equalsIgnoreCase("Audio")) {
			profile.setAudioCodec(attributes.getValue("codec").contains("amrnb") ? 1 : attributes.getValue("codec").contains("amrwb") ? 2 : attributes.getValue("codec").contains("aac") ? 3 : 0);
			profile.setAudioBitRate(Integer.valueOf(attributes.getValue("bitRate")));
			profile.setAudioSampleRate(Integer.valueOf(attributes.getValue("sampleRate")));
			profile.setAudioChannels(Integer.valueOf(attributes.getValue("channels")));
		}
	}

}
