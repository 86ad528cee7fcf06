/*
 * Service that records behind a small overlay SurfaceView added directly to the WindowManager and
 * posts an ongoing notification whose tap sends this service an intent carrying "stop_command".
 * onStartCommand reads that extra into commandStopService before the default onStartCommand calls
 * onStart. On a plain start, onStart builds the overlay, hands its holder to CameraRecorder,
 * starts recording and posts the notification. On a stop command it only calls stopSelf, and
 * onDestroy then ends the recording and removes the overlay.
 */
package sk.selrera.riderecorder.camera;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import sk.selrera.riderecorder.R;
import sk.selrera.riderecorder.util.ViewTransparency;

public class RecorderServicePreview extends Service {

	SurfaceView previewView;
	/**
	 * The overlay added to the WindowManager by onStart; onDestroy removes it.
	 */
	LinearLayout overlay;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Ends a running recording before the service goes away; the toggle would start one
		// otherwise.
		if (CameraRecorder.isRecording()) {
			CameraRecorder.stopRecordingSafely();
		}
		if (overlay != null) {
			((WindowManager) getSystemService(Service.WINDOW_SERVICE)).removeView(overlay);
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// The notification's stop command ends the service, and onDestroy the recording.
		if (commandStopService) {
			stopSelf();
			return;
		}

		// Defaults to true when "preview_enable" is absent.
		CameraRecorder.previewEnabled = Boolean.valueOf(CameraRecorder.settings.getProperty("preview_enable", "true"));

		previewView = new SurfaceView(getApplicationContext());

		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.cam_preview_fake_layout, null, false);
		// Recording uses this inflated child's surface, not previewView.
		SurfaceView preview = ((SurfaceView) layout.getChildAt(0));
		ViewTransparency.setTransparency(preview);
		// Keeps the preview surface drawn above its window.
		preview.setZOrderOnTop(true);
		preview.setBackgroundResource(0);
		WindowManager windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		// Replaces the flags given to the constructor, so FLAG_LAYOUT_IN_SCREEN is dropped and
		// FLAG_WATCH_OUTSIDE_TOUCH is added.
		layoutParams.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.alpha = 0.5f;
		windowManager.addView(layout, layoutParams);
		// Kept so onDestroy can remove the same view from the WindowManager.
		overlay = layout;
		CameraRecorder.surfaceHolder = preview.getHolder();
		CameraRecorder.setContext(getApplicationContext());
		// No reset happens here, so the callback attached is whichever CameraRecorder holds,
		// InitSurfaceCallback until a reset.
		CameraRecorder.surfaceHolder.addCallback(CameraRecorder.surfaceCallback);
		CameraRecorder.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Toggles at once without a delay, so it starts only when nothing is already recording.
		CameraRecorder.startRecordingSafely();

		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(
				NOTIFICATION_SERVICE);
		Context context = getApplicationContext();
		Notification notification = new Notification(R.drawable.stop, context.getString(R.string.app_name), System
				.currentTimeMillis());

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_stop);

		notification.contentView = contentView;

		// Tapping the notification re-sends this service's intent with "stop_command" true;
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with request code
		// 0.
		Intent notificationIntent = new Intent(context, RecorderServicePreview.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("stop_command", true);

		notification.contentIntent = PendingIntent
				.getService(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The notification cannot be cleared by the user, and reposting with id 1 replaces the
		// earlier one.
		notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(1, notification);
	}

	Boolean commandStopService;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		// a restarted service may get no intent, and a plain start carries no extras
		Bundle extras = intent != null ? intent.getExtras() : null;
		// The extra is cast to Boolean, so a value of another type would throw ClassCastException
		// here.
		commandStopService = extras != null ? (Boolean) extras.get("stop_command") : null;
		if (commandStopService != null && commandStopService == true) {
			commandStopService = true;
		}
		// A null or false value becomes false, so onStart treats any start without a true extra as
		// a plain start.
		if (commandStopService == null || commandStopService == false) {
			commandStopService = false;
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
