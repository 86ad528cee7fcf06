/*
 * Speed callback that ignores values until a real one is set.
 */
package sk.selrera.riderecorder.location;

final class NoOpSpeedCallback implements SpeedCallback
{
        @Override
        public final void onSpeed(Double onSpeed)
        {
        }
}
