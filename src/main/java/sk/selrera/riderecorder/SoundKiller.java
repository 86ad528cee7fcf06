/*
 * Broadcast receiver that reads shotter_sound from CameraRecorder.settings. If the value is not
 * "true" (ignoring case), it mutes the notification stream. In every case, setStreamMute(false) on
 * the same stream follows right after.
 */
package sk.selrera.riderecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import sk.selrera.riderecorder.camera.CameraRecorder;

public class SoundKiller extends BroadcastReceiver{


    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager amanager = ( AudioManager ) context.getSystemService( Context.AUDIO_SERVICE );
        Boolean shotterSound = Boolean.valueOf(CameraRecorder.settings.getProperty("shotter_sound"));
        if(!shotterSound)
            amanager.setStreamMute( AudioManager.STREAM_NOTIFICATION, true);
        amanager.setStreamMute( AudioManager.STREAM_NOTIFICATION, false);

    }

}
