/*
 * Loads encoder profiles from /etc/media_profiles.xml into a shared static list, which
 * MediaProfilesHandler appends to during the SAX parse. The handler also writes the shared
 * cameraId.
 */
package sk.selrera.riderecorder.camera.recorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class MediaProfiles {

	static int cameraId = 0;
	
	static List profiles = new ArrayList();
	
	public static List getProfiles() {
		// Only an empty list triggers parsing, so a file that fails or yields no profiles is
		// parsed again on every call. Errors are only printed, and profiles added before a failure
		// are kept.
		if(profiles.size() == 0) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser saxParser = factory.newSAXParser();
				DefaultHandler handler = new MediaProfilesHandler();
				saxParser.parse(new File("/etc/media_profiles.xml"), handler);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return profiles;
	}
	
}
