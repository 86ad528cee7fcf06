/*
 * Callback that discards readings, used until a real one is set.
 */
package sk.selrera.riderecorder.accelerometer;

final class NoOpAccelerationCallback implements AccelerationCallback {

	@Override
	public final void onAcceleration(Float foce) {}

}
