/*
 * Chooses the device's Recorder by case-insensitive substring checks on Build.MANUFACTURER and
 * Build.MODEL. It returns one of two dedicated classes when both strings match, and
 * DefaultRecorder otherwise.
 */
package sk.selrera.riderecorder.camera.recorder;

import android.os.Build;

import sk.selrera.riderecorder.camera.recorder.device.SamsungRecorder;
import sk.selrera.riderecorder.camera.recorder.profile.HtcRecorder;

public final class RecorderFactory {
	
	public static Recorder create() {
		String model = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;
		// Built first even when later replaced, so the profile file is always parsed.
		Recorder current = new DefaultRecorder();
		
		if(manufacturer.toLowerCase().contains("htc")) {
			if(model.toLowerCase().contains("htc wildfire s")) {
				current = new HtcRecorder();
			}
		}
		
		if(manufacturer.toLowerCase().contains("samsung")) {
			if(model.toLowerCase().contains("gt-i9100")) {
				current = new SamsungRecorder();
			}
		}
		
		return current;
	}

}
