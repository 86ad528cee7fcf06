package sk.selrera.riderecorder.util;

import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import sk.selrera.riderecorder.camera.FocusMode;
import sk.selrera.riderecorder.camera.VideoQuality;
import sk.renmeto.dialogs.utils.StoreType;

/**
 * The {@code AppConfig} is itility class for keeping defaults configuration variables. <br>
 * It wraps environment properties and usage application surface features and cutomizations.
 * 
 *
 */
public final class AppConfig {
	/**
	 * The 1024L literal makes the whole product long: 1024 * 1024 * 1024 = 1,073,741,824 bytes.
	 */
	@SuppressWarnings("javadoc")
	public static final Long ONE_GB = 1024L * 1024 * 1024;

	@SuppressWarnings("javadoc")
	public static final Long ONE_MB = 1024L * 1024;
	
	/**
	 * Regional configuration shitches on application, each regional configuration is stored as string language code
	 */
	public static final List languages = new ArrayList();

	/**
	 * Line serapator string character(s) or control characters for the platform.
	 */
	public static final String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * Default storage application directory
	 */
	public final static String appDir = Environment.getExternalStorageDirectory().getPath() + "/RideRecorder/"; //$NON-NLS-1$

	/**
	 * Configuration file for application properties
	 */
	public final static String configFile = appDir + "/config.properties"; //$NON-NLS-1$

	/**
	 * Application log file for errors and prints
	 */
	public final static String logFile = appDir + "/rideRecorder.log"; //$NON-NLS-1$
	
	/**
	 * Application default properties for filling missing or corrupted values
	 */
	public final static Properties defaults = new Properties();

	static {
		// Every default is a string, so callers parse it the same way as a value read from the
		// config file. Keys must match their readers exactly, including spellings such as
		// "shotter_sound" and "location_serivce".
		defaults.put("file_size", "50");
		defaults.put("rec_time", "0");
		defaults.put("quality", VideoQuality.QUALITY_HIGH.name());
		// This gives appDir + "videos/", e.g. ".../RideRecorder/videos/".
		defaults.put("storage_path", appDir + "videos/");
		defaults.put("location_serivce","true");
		defaults.put("shotter_sound","true");
		defaults.put("preview_enable","true");
		defaults.put("log_configured","false");
		defaults.put("delete_on_rotation","false");
		defaults.put("keep_free_disk_space_in_percentage", "10");
		defaults.put("proxy_service", "true");
		defaults.put("KM_MI", "km");
		defaults.put("preview_on_startup", "true");
		defaults.put("focus_mode", FocusMode.FOCUS_MODE_AUTO.name());
		defaults.put("license_confirmation", "false");
		// This is "true" only on API levels below 14 and "false" from 14 upward.
		defaults.put("compactible_mod", Boolean.valueOf(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH).toString());
		defaults.put("resolution", "0");
		defaults.put("eco_drive", "true");
	}

	@SuppressWarnings("javadoc")
	public final static StoreType dialogFilter = StoreType.ALL;

	/**
	 * Path to videos in application, can be modified to setups specific candidates.
	 */
	public static String videoStoragePath = defaults.getProperty("storage_path");

	/**
	 * Default threshold value.
	 */
	public final static Integer defaultThreshold = 5;
	
	/**
	 * Application-wide status code.
	 */
	public static int statusCode=0;
	
	static{
		// Insertion order fixes the list order: "sk", "cz", "en".
		languages.add("sk");
		languages.add("cz");
		languages.add("en");
	}
}
