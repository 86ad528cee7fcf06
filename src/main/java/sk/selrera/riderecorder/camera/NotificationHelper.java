/*
 * Implements NotificationSink with one ongoing notification under a fixed ID. show posts the
 * notification while recording and cancels it otherwise. dismiss cancels it through the context
 * stored in CameraRecorder. applyTheme is a separate static helper that reapplies the
 * application's manifest theme to an activity.
 */
package sk.selrera.riderecorder.camera;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import sk.selrera.riderecorder.R;

/**
 * Shows an ongoing "recording" notification in the status bar while recording runs.
 */
public class NotificationHelper implements NotificationSink {

	/**
	 * Posting and cancelling use the same ID, so a repeated show replaces the notification instead
	 * of adding a second one.
	 */
	private static final int NOTIFICATION_ID = 2;

	/**
	 * Sets the application's theme on the activity; it must run before content is set.
	 */
	public static void applyTheme(Activity activity) {
		activity.setTheme(activity.getApplicationInfo().theme);
	}

	@Override
	public void dismiss() {
		// Without a stored context there is no manager to reach, so dismiss does nothing.
		if (CameraRecorder.context != null) {
			manager(CameraRecorder.context).cancel(NOTIFICATION_ID);
		}
	}

	@Override
	public void show(Context context, boolean recording) {
		NotificationManager manager = manager(context);
		// show(context, false) works as a cancel that needs no stored context.
		if (!recording) {
			manager.cancel(NOTIFICATION_ID);
			return;
		}
		Notification.Builder builder;
		// From Android O a notification must name a channel, and creating a channel with an ID
		// that already exists adds no second channel, so every show can call this.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("recording",
					context.getString(R.string.recording), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "recording");
		} else {
			builder = new Notification.Builder(context);
		}
		// setOngoing keeps the user from swiping the notification away while recording runs.
		builder.setSmallIcon(R.drawable.stop).setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.recording)).setOngoing(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
