/*
 * Callback that receives each accelerometer reading as a deviation from gravity.
 */
package sk.selrera.riderecorder.accelerometer;

public interface AccelerationCallback {
	
	void onAcceleration(Float acceleration);

}
