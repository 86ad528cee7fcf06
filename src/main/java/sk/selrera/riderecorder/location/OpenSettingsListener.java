/*
 * Dialog button handler that opens the system location settings screen. It uses the context stored
 * in GpsTracker, so start must have run first.
 */
package sk.selrera.riderecorder.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenSettingsListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		GpsTracker.context.startActivity(settingsIntent);
	}

}
