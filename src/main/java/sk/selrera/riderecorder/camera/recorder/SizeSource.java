/*
 * Lists a recorder's offered video sizes; the resolution setting stores an index into this list.
 */
package sk.selrera.riderecorder.camera.recorder;

import java.util.List;

public interface SizeSource {

	List getSizes();

}
