/*
 * Holds the static state shared with AccelerometerListener and controls the sensor's lifecycle.
 * start must run first, because it creates the samples map, resets the window and registers the
 * listener. After that, beginLogging turns recording on and zeroes the acceleration figures in
 * RideStats. reset ends recording, publishes the final average and clears the samples. stop
 * unregisters the listener.
 */
package sk.selrera.riderecorder.accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.stats.RideStats;

public final class AccelerometerRecorder {
	private static SensorManager sensorManager;
	private static Sensor accelerometer;
	private static SensorEventListener sensorListener;
	/**
	 * Latest raw axis values, written by the listener on each event.
	 */
	static Float lastX;
	static Float lastY;
	static Float lastZ;
	static boolean recording = false;
	public static boolean started = false;
	/**
	 * Starts as a no-op so the listener can call it without a null check.
	 */
	public static AccelerationCallback callback = new NoOpAccelerationCallback();
	static Date startTime;
	static Float sum = (float) 0.0;
	static Integer count = 0;
	/**
	 * Maps a millisecond timestamp to the mean deviation over one two-second window.
	 */
	static Map samples;
	private static File logFile; 
		
	public static void beginLogging() {
		logFile = new File(CameraRecorder.outputPath + ".acc");
		recording = true;
		// Needs RideStats.create to have run first, because instance is dereferenced here.
		RideStats.instance.setAverageAcceleration((float) 0.0);
		RideStats.instance.setMaxAcceleration((float) 0.0);
	}
	
	public static void start(Context context)
	{
		samples = new HashMap();
		sum = (float) 0.0;
		count = 0;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorListener = new AccelerometerListener();
		sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		// Sets the first window to begin when the sensor starts, even if recording begins later.
		startTime = new Date();
		AccelerometerRecorder.started = true;
	}
	
	public static void reset() {
		AccelerometerRecorder.recording = false;
		// The average is taken before the samples are cleared, so the stats keep the final value.
		RideStats.instance.setAverageAcceleration(getAverage());
		AccelerometerRecorder.count = 0;
		AccelerometerRecorder.sum = (float) 0.0;
		// Throws if start was never called, because samples is still null then.
		AccelerometerRecorder.samples.clear();
	}

	public static void stop() {
		// The guard allows stop to be called more than once, since the listener is cleared after
		// unregistering.
		if (sensorListener != null) {
			sensorManager.unregisterListener(sensorListener);
			sensorListener = null;
		}
		
		AccelerometerRecorder.recording = false;
	}
	
	/**
	 * Returns the mean of the stored window samples, or 0 when there are none. For example,
	 * samples 1.0 and 2.0 give 1.5. NaN values are left out of the sum but still count toward the
	 * size.
	 */
	public static Float getAverage() {
		
		if (AccelerometerRecorder.samples != null) {
			
			Float sum = (float) 0.0;
			for (Float val : (Collection<Float>) AccelerometerRecorder.samples.values()) {
				if (!val.isNaN()) {
					sum += val;
				}
			}
			
			return AccelerometerRecorder.samples.size() == 0 ? (float) 0.0 : sum / AccelerometerRecorder.samples.size();
		}
		else {
			return 0.0F;
		}
	}
}
