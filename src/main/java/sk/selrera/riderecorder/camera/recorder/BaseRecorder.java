/*
 * Abstract base adding nothing to Recorder; subclasses supply getSizes and configure.
 */
package sk.selrera.riderecorder.camera.recorder;

public abstract class BaseRecorder implements Recorder {

}
