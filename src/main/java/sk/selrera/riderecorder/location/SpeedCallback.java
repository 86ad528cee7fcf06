/*
 * Receives each speed after conversion to km/h or mi/h.
 */
package sk.selrera.riderecorder.location;

public interface SpeedCallback
{
        void onSpeed(Double speed);
}
