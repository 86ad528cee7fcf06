/*
 * Handles accelerometer events by writing the raw axes into AccelerometerRecorder's static fields
 * and reporting the force's deviation from gravity to the registered callback. While recording,
 * readings are summed over windows of about two seconds. Each finished window's mean goes into the
 * recorder's samples map, keyed by timestamp. RideStats is updated with the running average and
 * the peak deviation, so RideStats.instance must exist once recording is on.
 */
package sk.selrera.riderecorder.accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Date;

import sk.selrera.riderecorder.stats.RideStats;

final class AccelerometerListener implements SensorEventListener {
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public final void onSensorChanged(SensorEvent event) {
		
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			AccelerometerRecorder.lastX = event.values[0];
			AccelerometerRecorder.lastY = event.values[1];
			AccelerometerRecorder.lastZ = event.values[2];
			
			// Vector magnitude of the three axes, e.g. (0, 0, 9.81) gives 9.81, which is roughly
			// zero deviation once gravity is subtracted.
			Float currentForce = (float) Math.sqrt((AccelerometerRecorder.lastX * AccelerometerRecorder.lastX + AccelerometerRecorder.lastY * AccelerometerRecorder.lastY + AccelerometerRecorder.lastZ * AccelerometerRecorder.lastZ));
			// absolute deviation of the measured force from gravity
			Float relativeForce = Float.valueOf(Math.abs(currentForce - SensorManager.GRAVITY_EARTH));
			AccelerometerRecorder.callback.onAcceleration(relativeForce);
							
			if (AccelerometerRecorder.recording) {
				// The first reading after recording begins opens the window if no start time is
				// set yet.
				if (AccelerometerRecorder.startTime == null) { AccelerometerRecorder.startTime = new Date(); }
				
				Long nowDate = new Date().getTime();
				// every 2 seconds the collected values are averaged into one sample
				if ((AccelerometerRecorder.startTime.getTime() + 2000) < nowDate) {
					Float avg = AccelerometerRecorder.sum / AccelerometerRecorder.count;
					// A window with count 0 gives 0/0, which is NaN in float arithmetic, so such a
					// window is not stored.
					if (!avg.isNaN()) {
						// Samples are keyed by millisecond time, so a second sample in the same
						// millisecond would replace the first.
						AccelerometerRecorder.samples.put(nowDate, avg);
					}
					AccelerometerRecorder.startTime = new Date();
					AccelerometerRecorder.sum = (float) 0.0;
					AccelerometerRecorder.count = 0;
					
					
					// The reading that closed the old window is counted as the first value of the
					// new one.
					AccelerometerRecorder.sum = AccelerometerRecorder.sum + relativeForce;
					AccelerometerRecorder.count = AccelerometerRecorder.count + 1;

				} else {
					if (!relativeForce.isNaN()) {
						AccelerometerRecorder.sum = AccelerometerRecorder.sum + relativeForce;
						AccelerometerRecorder.count = AccelerometerRecorder.count + 1;
						// getAverage averages the stored two-second samples, not the window still
						// open, so the reported average only moves when a window closes.
						RideStats.instance.setAverageAcceleration(AccelerometerRecorder.getAverage());
					}
				} 
				if (RideStats.instance != null) {
					// Peak deviation is kept across all readings while recording, e.g. readings
					// 0.4 then 1.2 then 0.9 leave 1.2.
					if (RideStats.instance.getMaxAcceleration() < relativeForce) {
						RideStats.instance.setMaxAcceleration(relativeForce);
					}
				}
			}
		}
	}

}
