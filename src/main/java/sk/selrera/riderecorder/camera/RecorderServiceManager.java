/*
 * Service that toggles recording each time it is started. onStartCommand sets commandStopService
 * from CameraRecorder.isRecording, and the default onStartCommand then calls onStart. On a start,
 * onStart builds a translucent overlay dialog holding the preview SurfaceView, wires its holder to
 * CameraRecorder and starts recording after startDelay milliseconds. On a stop, it stops
 * recording, releases the camera, dismisses the dialog and stops the service. previewDialog is
 * static, so dismissPreview and later service starts share one dialog.
 */
package sk.selrera.riderecorder.camera;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import sk.selrera.riderecorder.R;
import sk.selrera.riderecorder.util.ViewTransparency;

public class RecorderServiceManager extends Service {
	private static Dialog previewDialog;
	private SurfaceView previewView;
	private final int startDelay = 200;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * previewDialog must exist, since it is null before the first start and after a stop or an
	 * earlier dismissal.
	 */
	public static void dismissPreview() {
		previewDialog.dismiss();
		previewDialog = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		CameraRecorder.setContext(getApplicationContext());

		if (!commandStopService) {
			CameraRecorder.active = true;
			Log.i("sk.selrera.riderecorder",
					"RecorderServiceManager - commandStopService == false;   start");
			// Preview defaults to enabled when "preview_enable" is absent.
			CameraRecorder.previewEnabled = Boolean.valueOf(CameraRecorder.settings.getProperty("preview_enable", "true"));

			LayoutInflater inflater = LayoutInflater.from(getBaseContext());
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.cam_preview_layout, new LinearLayout(
					getApplicationContext()), false);
			// Child 0 is used when preview is enabled and child 1 otherwise; the layout resource
			// decides how the two differ.
			if (CameraRecorder.previewEnabled) {
				previewView = (SurfaceView) layout.getChildAt(0);
			} else {
				previewView = (SurfaceView) layout.getChildAt(1);
			}

			previewDialog = new Dialog(getApplicationContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

			previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			previewDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);

			ViewTransparency.setTransparency(layout);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.OPAQUE);
			params.alpha = 0.5f;
			previewDialog.addContentView(layout, params);
			LayoutParams windowParams = previewDialog.getWindow().getAttributes();
			windowParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			windowParams.alpha = 0.5f;
			windowParams.horizontalMargin = 20f;
			windowParams.verticalMargin = 20f;
			windowParams.x = 100;
			windowParams.y = 100;
			previewDialog.getWindow().setAttributes(params);
			previewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			previewDialog.show();

			// The holder is set before reset and addCallback, so the camera opened in
			// surfaceCreated can be given it for preview.
			CameraRecorder.surfaceHolder = previewView.getHolder();

			CameraRecorder.setContext(getApplicationContext());

			// reset comes before addCallback so that releaseCamera later removes the same
			// CameraSurfaceCallback that was attached here.
			CameraRecorder.reset();
			CameraRecorder.surfaceHolder.addCallback(CameraRecorder.surfaceCallback);
			CameraRecorder.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			handler = new Handler();
			// The start is posted on this thread's looper instead of run at once, giving the
			// surface creation, which opens the camera, a chance to run first.
			handler.postDelayed(delayedStart, startDelay);
			Log.i("sk.selrera.riderecorder", "RecorderServiceManager - commandStopService == false;   done");
		}
		// Nothing in the start branch changes commandStopService, so exactly one of the two
		// branches runs per start.
		if (commandStopService) {
			Log.i("sk.selrera.riderecorder", "RecorderServiceManager - commandStopService == true;   start");
			CameraRecorder.stopRecordingSafely();
			CameraRecorder.releaseCamera();
			// This relies on the dialog created by an earlier start command still existing.
			previewDialog.dismiss();
			previewDialog = null;
			stopSelf();
			Log.i("sk.selrera.riderecorder", "RecorderServiceManager - commandStopService == true;   done");
		}
	}

	Handler handler;
	Runnable delayedStart = new Runnable() {

		@Override
		public void run() {
			CameraRecorder.startRecordingSafely();
		}
	};

	/**
	 * Decided afresh by onStartCommand for each start, before onStart reads it.
	 */
	private Boolean commandStopService = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		// A null intent, as on a restarted service, leaves the previous decision in place.
		if (intent != null) {
			// Example: a start while recording sets true and the service tears down; a start while
			// idle sets false and recording starts.
			if (CameraRecorder.isRecording()) {
				commandStopService = true;
			}
			if (!CameraRecorder.isRecording()) {
				commandStopService = false;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
