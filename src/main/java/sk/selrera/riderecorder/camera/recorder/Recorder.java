/*
 * Adds configure, which applies the selected size's settings, to SizeSource's list.
 */
package sk.selrera.riderecorder.camera.recorder;

public interface Recorder extends SizeSource {

	void configure();
	
}
