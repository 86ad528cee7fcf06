/*
 * Starts and stops location updates and holds the static state the location listener reads and
 * writes. The state covers current coordinates, the KML output path, speed unit, speed
 * accumulators and the callback. start clears the previous fix and derives the .kml path from the
 * recording path. It then resets the accumulators unless an auto-stop is in progress and registers
 * the listener with one provider, or with every enabled one. stop turns the accumulated speeds
 * into RideStats' average speed and removes the updates. It relies on context that start sets.
 */
package sk.selrera.riderecorder.location;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.log.RecordingLog;
import sk.selrera.riderecorder.stats.RideStats;

public final class GpsTracker {

	private static LocationManager locationManager = null;
	static double latitude = 0;
	static double longitude = 0;
	static double altitude = 0;
	
	private static Timer timer = null;
	static RecordingLog subtitleLog = null;
	static String outputFile;
	static Context context;
	/**
	 * Timestamp pattern for KML placemarks, with the numeric zone offset.
	 */
	static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	public static Boolean useKilometers = true;
	public static SpeedCallback speedCallback = new NoOpSpeedCallback();
	public static LocationListener locationListener = new GpsLocationListener();
	/**
	 * Raw speeds in m/s, one per fix after the first.
	 */
	public static List speeds = new ArrayList();
	static Location lastLocation = null;
	/**
	 * Count and sum of converted speeds, used by stop to compute the average.
	 */
	static Integer sampleCount = 0;
	static Double speedSum = 0.0;
	
	public static void stop() { 
			
		Toast.makeText(GpsTracker.context, "Localization service stoping", Toast.LENGTH_SHORT).show();

		// The average is set only when there are samples and a positive sum, e.g. a sum of 100
		// over 4 fixes gives 25. Otherwise the value set at start stays.
		if (GpsTracker.sampleCount != 0 && GpsTracker.speedSum > 0) {
			RideStats.instance.setAverageSpeed(GpsTracker.speedSum / GpsTracker.sampleCount);
		}
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager = null;	
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private static void startUpdates(Context context) {
		// When an auto-stop occurred, the accumulators and distance are kept, so the restarted
		// session continues the same averages.
		if (!CameraRecorder.autoStopped) {
			GpsTracker.sampleCount = 0;
			GpsTracker.speedSum = 0.0;
			RideStats.instance.setDistance(0.0);
			RideStats.instance.setAverageSpeed(0.0);
		}
		
		if (locationManager == null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); 
		}
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_FINE);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setCostAllowed(true);
		c.setPowerRequirement(Criteria.POWER_LOW);
		c.setSpeedRequired(true);
		c.setSpeedAccuracy(Criteria.ACCURACY_HIGH);

		// Only enabled providers are considered.
		String bestProvider = locationManager.getBestProvider(c, true);
		if (bestProvider != null && bestProvider.length() > 0) {
			// Updates come at most every 1000 ms and only after at least 1 m of movement.
			locationManager.requestLocationUpdates(bestProvider, 1000, 1, locationListener);
		} else {
			// no best provider, listen to all enabled ones
			final List<String> providers = locationManager.getProviders(true);
			for (String provider : providers) {
				locationManager.requestLocationUpdates(provider,
						1000, 1, locationListener);
			}
			// With no enabled provider, the user is offered the location settings screen.
			if (providers == null || providers.isEmpty()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(GpsTracker.context);
				builder.setTitle("GPS is settings");
				builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
				builder.setPositiveButton("Settings", new OpenSettingsListener());
				builder.setNegativeButton("Cancel", new CancelDialogListener());
				builder.show();
			}
		}
	}
	
	public static void start(String outputPath, Context context) {
		// Clearing this makes the first new fix act only as a reference point.
		GpsTracker.lastLocation = null;
		GpsTracker.speeds = new ArrayList();
		GpsTracker.context = context;
		
		Toast.makeText(context, "Localization service start", Toast.LENGTH_SHORT).show();
		
		// For example, "ride.mp4" becomes "ride.kml". A path without a dot makes substring throw,
		// because lastIndexOf returns -1.
		String outputName = outputPath.substring(0, outputPath.lastIndexOf(".")) + ".kml";
		GpsTracker.outputFile = outputName;
		startUpdates(GpsTracker.context);
	}
}
