/*
 * Mutes or unmutes seven audio streams through AudioManager, but only when the shotter_sound
 * setting in CameraRecorder.settings is not true. Both methods read the setting again on each
 * call. If it changes between the calls, the unmute is skipped or runs with no mute before it.
 */
package sk.selrera.riderecorder.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import sk.selrera.riderecorder.camera.CameraRecorder;

/**
 * Mutes and unmutes the sound streams used by the device.
 * 
 *
 */
public final class SoundMuter {

	/**
	 * Mutes the sound streams when the shutter sound is disabled in the settings.
	 */
	public static void muteSound(Context context) {

		try {
			// Boolean.valueOf gives true only for "true", in any letter case, so a missing or
			// other value counts as sound disabled and the streams get muted.
			if (!Boolean.valueOf(CameraRecorder.settings.getProperty("shotter_sound")))
			{
				AudioManager mgr = null;
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// Each setStreamMute call stands alone; if one throws, the catch below skips the
				// rest, so the later streams stay as they were.
				mgr.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_ALARM, true);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_DTMF, true);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_MUSIC, true);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_RING, true);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
			}
		}
		catch(Exception e){
			// Failures are only logged, so a caller cannot tell whether muting happened.
			Log.e("sk.selrera.riderecorder","Try mute sound: ",e);
		}
	}

	/**
	 * Unmutes the sound streams when the shutter sound is disabled in the settings.
	 */
	public static void unmuteSound(Context context) {
		try {
			// This is the same test as in muteSound, so the unmute runs only under the setting
			// that allows the mute.
			if (!Boolean.valueOf(CameraRecorder.settings.getProperty("shotter_sound")))
			{
				AudioManager mgr = null;
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_ALARM, false);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_DTMF, false);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_MUSIC, false);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_RING, false);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_SYSTEM, false);
				mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
			}
		}

		catch(Exception e){
			Log.e("sk.selrera.riderecorder","Try unmute sound: ",e);
		}


	}
}
