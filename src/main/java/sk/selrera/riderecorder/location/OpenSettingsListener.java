package sk.selrera.riderecorder.location;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the system location settings so a provider can be enabled. It uses the context saved by
 * GpsTracker.start.
 */
final class OpenSettingsListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent settingsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		GpsTracker.context.startActivity(settingsIntent);
	}

}
