/*
 * Handles each location fix. It copies the coordinates into GpsTracker, and the first fix after a
 * start only becomes lastLocation. Each later fix takes the reported speed in m/s and converts it
 * to the chosen unit. It then adds the speed to the tracker's running sum, passes it to the speed
 * callback and appends a KML placemark to the output file. It also raises RideStats' maximum speed
 * and writes a subtitle entry through RecordingLog. File errors are logged, and the stats and
 * subtitle steps still run.
 */
package sk.selrera.riderecorder.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.RecordingFiles;
import sk.selrera.riderecorder.log.RecordingLog;
import sk.selrera.riderecorder.stats.RideStats;

final class GpsLocationListener implements LocationListener {
  /**
   * Counts fixes without speed and wraps back to 0 on the fourth.
   */
  int skipCount = 0;
	@Override
	public void onLocationChanged(Location location) {
		GpsTracker.latitude = location.getLatitude();
		GpsTracker.longitude = location.getLongitude();
		GpsTracker.altitude = location.getAltitude();
	    if(GpsTracker.lastLocation != null){
	    	// A fix without speed counts as 0 and is still stored and summed.
	    	Double currentSpeed = 0.0;
			if(location.hasSpeed()) {
				currentSpeed = (double) location.getSpeed();
			} else {
				skipCount = skipCount + 1;
				
				if (skipCount == 4) {
					skipCount = 0;
				}
			}
			
			// Stores raw m/s, before the unit conversion below.
			GpsTracker.speeds.add(currentSpeed);
			
			// m/s to km/h or mi/h
			if (GpsTracker.useKilometers) {
				// For example, 10 m/s becomes 36 km/h.
				currentSpeed = currentSpeed * 3.6f;
			}
			else {
				// For example, 10 m/s becomes 22.37 mi/h.
				currentSpeed = currentSpeed * 2.237f;
			}
			
			if (!currentSpeed.isNaN()) {
				GpsTracker.sampleCount = GpsTracker.sampleCount + 1;
				GpsTracker.speedSum = GpsTracker.speedSum + currentSpeed;
			}
			
			GpsTracker.speedCallback.onSpeed(currentSpeed);
			
			double latitude = GpsTracker.latitude;
			double longitude = GpsTracker.longitude;
			double altitude = GpsTracker.altitude;
				
			try {
				File file = new File(GpsTracker.outputFile);
				boolean isNewFile = false;
					
				// The KML header is written only when this fix creates the file, so later fixes
				// only append placemarks.
				if (!file.exists()) {
					file.createNewFile();
					isNewFile = true;
				}
					
				if (isNewFile) {
					RecordingFiles.writeKmlHeader(file); //writing header to file
				}
					
				//Generate placemarker
				String timestampStr = GpsTracker.timestampFormat.format(new Date());
				String description = "RideRecorder";
				
				// Speed appears in the description only when positive, rounded to tenths, e.g.
				// 36.04 shows as "RideRecorder 36.0 km/h".
				if (currentSpeed != null && currentSpeed > 0) {
					Double currentSpeedClean = Rounding.roundToTenths(currentSpeed);
					description = description + " " + (GpsTracker.useKilometers ? currentSpeedClean + " km/h" : currentSpeedClean + " mi/h");
				}
				
				RecordingFiles.writePlacemark(file, description, "", timestampStr, String.valueOf(longitude), String.valueOf(latitude), String.valueOf(altitude));	
				
			} catch (IOException e) {
				Log.e("sk.selrera.riderecorder", "saveCoordinates mehode issue", e);
			}
				
			// getMaxSpeed returns a value rounded to hundredths, so the new speed is compared with
			// that rounded maximum.
			if (RideStats.instance.getMaxSpeed() < currentSpeed) {
				RideStats.instance.setMaxSpeed(currentSpeed);
			}
			
			if (GpsTracker.subtitleLog == null) {
				GpsTracker.subtitleLog = new RecordingLog();
			}
			
			Date d = new Date();
			SimpleDateFormat format = new SimpleDateFormat("z yyyy-MM-dd HH:mm:ss");
			// Each entry holds the time with its zone, the speed to two decimals with the unit
			// from the KM_MI setting, and the coordinates to six decimals.
			GpsTracker.subtitleLog.record(CameraRecorder.outputPath, new StringBuilder(String.valueOf(format.format(d))).append("\nspeed: ").append((double)Math.round(currentSpeed * 100)/100).append(" ").append(CameraRecorder.settings.getProperty("KM_MI")).append(" \t\t- latitude|longitude|altitude\n").append((double)Math.round(GpsTracker.latitude * 1000000)/1000000).append("|").append((double)Math.round(GpsTracker.longitude * 1000000)/1000000).append("|").append((double)Math.round(GpsTracker.altitude * 1000000)/1000000).toString(), d);	
			
			GpsTracker.lastLocation = location;			
	    } else {
	    	GpsTracker.lastLocation = location;
	    }
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		Log.i("sk.selrera.riderecorder", "update provider - " + provider);
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		Log.i("sk.selrera.riderecorder", "onProviderEnabled - " + provider);
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.i("sk.selrera.riderecorder", "update provider - " + provider);
	}
}
