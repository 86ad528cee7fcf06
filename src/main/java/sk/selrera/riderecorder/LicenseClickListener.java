/*
 * Handles the OK button of the license dialog from RideRecord.onResume. It sets
 * license_confirmation to true in the properties loaded there and saves them, so later resumes
 * find it confirmed.
 */
package sk.selrera.riderecorder;

import android.content.DialogInterface;

import java.util.Properties;

import sk.selrera.riderecorder.camera.RecordingFiles;

final class LicenseClickListener implements android.content.DialogInterface.OnClickListener {
	final RideRecord activity;
	private final Properties properties;

	LicenseClickListener(RideRecord activity, Properties prop) {
		this.activity = activity;
		properties = prop;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		properties.setProperty("license_confirmation", "true");
		RecordingFiles.saveConfig(properties);
	}
}
