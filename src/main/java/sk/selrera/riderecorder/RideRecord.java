/*
 * Main recording screen. onResume rebuilds the whole UI each time: license check, release of a
 * camera left active, orientation lock, layout with a transparent control overlay, speed and
 * acceleration listeners, optional preview, accelerometer start, and the static views the
 * listeners write to. onPause stops the accelerometer and any recording and releases the camera.
 * When a background button finished the activity, onPause also hands recording to
 * RecorderServiceManager with the preview choice. The camera is set up at resume only when
 * preview_on_startup is true; otherwise the record and photo buttons set it up on demand.
 */
package sk.selrera.riderecorder;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Properties;

import sk.selrera.riderecorder.accelerometer.AccelerometerRecorder;
import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.NotificationHelper;
import sk.selrera.riderecorder.camera.RecorderServiceManager;
import sk.selrera.riderecorder.camera.RecordingFiles;
import sk.selrera.riderecorder.list.VideoListActivity;
import sk.selrera.riderecorder.location.GpsTracker;
import sk.selrera.riderecorder.util.AppConfig;
import sk.selrera.riderecorder.util.ViewTransparency;
import sk.renmeto.dialogs.RateDialogFactory;
import sk.renmeto.dialogs.rate.RateDialog;

public class RideRecord extends TrackedActivity {

    SurfaceView cameraSurfaceView;
    /**
     * Static views shared with SpeedListener and AccelerationListener. onResume re-fetches them
     * after each setContentView so they point into the current layout.
     */
    static TextView speedView;
    static TextView accView;
    static ImageView accRightBorder;
    static ImageView accBottomBorder;
    static RelativeLayout ecoDriveIndicator;
    /**
     * Loaded on every resume, so a saved settings change shows on return to this screen.
     */
    static Boolean ecoDrive;
    /**
     * Set only by the two background buttons just before finish(). onPause reads it to decide
     * whether to start the recorder service.
     */
    private Boolean recordInBackground = false;
    /**
     * Preview choice handed to the service. It stays true unless the no-preview button was used.
     */
    private boolean previewMode = true;

    /**
     * Reads the saved config on every call. Boolean.valueOf gives true only for "true" in any
     * case, so any other value means false. The key must be present, since its value is
     * dereferenced.
     */
    private static boolean isPreviewOnStartup() {
    	return Boolean.valueOf(RecordingFiles.loadConfig().getProperty("preview_on_startup").toString());
    }
    
    /**
     * Needs setContentView(R.layout.camera) done first, because findViewById searches the current
     * layout.
     */
    final void setupCamera() {
        CameraRecorder.setContext(getApplicationContext());
        cameraSurfaceView = (SurfaceView) findViewById(R.id.cameraSurfaceView);
        CameraRecorder.surfaceHolder = cameraSurfaceView.getHolder();
        CameraRecorder.surfaceHolder.addCallback(CameraRecorder.surfaceCallback);
        // Camera preview needed push-buffer surfaces before Android 3.0; later versions set this
        // type themselves.
        CameraRecorder.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        CameraRecorder.locationEnabled = true;
        CameraRecorder.stateListener = new RecordStateListener(this);
    }
    
    @Override
    protected final String getScreenName() {
        return "HomeScreen";
    }
    

    public void clickHelp(View view) {
        Intent myIntent = new Intent(this, Help.class);
        startActivity(myIntent);
    }

    /**
     * Both background buttons only set flags and finish. onPause does the handoff to the service.
     */
    public void clickRecordInBackgroundBtn(View view) {
        recordInBackground = true;
        previewMode = true;
        tracker.c("RecordInBgWithPreview");
        finish();
    }

    public void clickRecordInBackgroundNoPreviewBtn(View view) {
        recordInBackground = true;
        previewMode = false;
        tracker.c("RecordInBgNoPreview");
        finish();
    }

    /**
     * When preview_on_startup is false, resume did not open the camera, so it is set up and opened
     * here before the toggle.
     */
    public void clickRecordStopBtn(View view) {
        if(!RideRecord.isPreviewOnStartup()){
            new CameraSetupTask(this).run();
        }
        new RecordToggleTask(this).run();
    }

    public void clickSettings(View view) {
    	Intent myIntent = new Intent(this, ConfigurationActivity.class);
    	startActivity(myIntent);
    }

    /**
     * Like clickRecordStopBtn, the camera is opened first when the preview did not open it.
     */
    public void clickTakePhoto(View view) {
        if(!RideRecord.isPreviewOnStartup()){
            new CameraSetupTask(this).run();
        }
        // The null shutter and raw callbacks are skipped; PhotoCallback receives the JPEG data.
        CameraRecorder.camera.takePicture(null, null, new PhotoCallback());
    }

    public void clickVideoListBtn(View view) {
    	Intent myIntent = new Intent(this, VideoListActivity.class);
		startActivity(myIntent);
    }

    @Override
    protected void onCreate(Bundle savedActivityInstanceState) {
    	// Theme and window features come before super.onCreate. requestWindowFeature must run
    	// before any content is set, and setContentView only happens later in onResume.
    	NotificationHelper.applyTheme(this);
    	getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the screen on and full screen while this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedActivityInstanceState);
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onPause() {
    	// Sensor, recording and camera are all stopped and released before any service is started
    	// below.
    	AccelerometerRecorder.stop();
    	if (CameraRecorder.isRecording()) {
    		CameraRecorder.stopRecordingSafely();
    	}
    	
        CameraRecorder.releaseCamera();
        if (recordInBackground) {
            // The preview choice is both saved as preview_enable and sent as the PREVIEWMODE
            // extra.
            Boolean previewEnable = Boolean.valueOf(previewMode);
            CameraRecorder.settings.setProperty("preview_enable", previewEnable.toString());
            RecordingFiles.saveConfig(CameraRecorder.settings);
            Intent local = new Intent(RideRecord.this, RecorderServiceManager.class);
            local.putExtra("PREVIEWMODE", previewEnable);
            startService(local);
        }
        // Releases the orientation lock taken in onResume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onPause();
        // The condition reads proxy_service from a freshly loaded config, while the extra's value
        // reads it from CameraRecorder.settings.
        if(Boolean.valueOf(RecordingFiles.loadConfig().getProperty("proxy_service").toString())){
            Intent myIntent = new Intent(getApplicationContext(), ProxyServiceStarter.class);
            myIntent.putExtra("proxy_service",
                    Boolean.valueOf(CameraRecorder.settings.getProperty("proxy_service")));
            getApplicationContext().startService(myIntent);
        }
    }
    

	@Override
    protected void onResume() {
        super.onResume();
        Properties prop = RecordingFiles.loadConfig();

        // The dialog appears on every resume until license_confirmation is saved as true. The null
        // test comes first because the value is dereferenced.
        if(prop.getProperty("license_confirmation") == null ||
        		!Boolean.valueOf(prop.getProperty("license_confirmation").toString())){
        	new AlertDialog.Builder(this)
        	.setIcon(android.R.drawable.ic_dialog_alert)
        	.setTitle(getResources().getString(R.string.licenseTitle))
        	.setMessage(R.string.license)
        	.setPositiveButton(android.R.string.ok, new LicenseClickListener(this, prop))
        	.show();
        }
        
        
    	// active is a Boolean, so the null test guards the unboxing. A camera left active is
    	// stopped, its preview dismissed, and released before this screen builds its own.
    	if (CameraRecorder.active != null && CameraRecorder.active) {
	    	if (CameraRecorder.isRecording()) {
	    		CameraRecorder.stopRecordingSafely();
	    		RecorderServiceManager.dismissPreview();
	    	}
	    	
	    	CameraRecorder.releaseCamera();
    	}
    	
    	// Locks whatever orientation the device is in now, so the screen does not rotate while
    	// shown.
    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

    	
        // The layout is rebuilt on every resume, so every view reference below is fetched again.
        // The overlay goes on top with full-size params.
        setContentView(R.layout.camera);
        LayoutInflater inflater = LayoutInflater.from(this);
        
        RelativeLayout.LayoutParams layparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        
        View viewControl = inflater.inflate(R.layout.overlay_controll, null);
        ViewTransparency.setTransparency(viewControl);
        
        
        speedView = (TextView) findViewById(R.id.textViewSpeed);
        
        // Any KM_MI value other than "km" means miles. The key must be present.
        if (RecordingFiles.loadConfig().getProperty("KM_MI").equals("km")) {
        	GpsTracker.useKilometers = true;
        }
        else {
        	GpsTracker.useKilometers = false;
        }
        
        // Both listeners are assigned before the accelerometer starts, so its readings go to this
        // screen's new listener.
        GpsTracker.speedCallback = new SpeedListener(this);
        AccelerometerRecorder.callback = new AccelerationListener(this);
        addContentView(viewControl, layparams);
        
        // Only with preview_on_startup is the camera bound here; otherwise clickRecordStopBtn and
        // clickTakePhoto do it.
        if (isPreviewOnStartup()) {
        	setupCamera();
        }
        
        AccelerometerRecorder.start(this);

        accView = (TextView) findViewById(R.id.textViewAcc);
        accBottomBorder = (ImageView) findViewById(R.id.acc_bottom_border);
        accRightBorder = (ImageView) findViewById(R.id.acc_right_border);
        ecoDriveIndicator = (RelativeLayout) findViewById(R.id.eco_drive_indicator);
        // Boolean.valueOf(null) is false, so a missing eco_drive setting means off.
        ecoDrive = Boolean.valueOf(CameraRecorder.settings.getProperty("eco_drive"));
        
        RateDialog rateDialog = RateDialogFactory.createRateDialog(this, getPackageName(), AppConfig.defaultThreshold, AppConfig.dialogFilter, tracker);
        // The result may be null; only a non-null dialog is shown.
        if (rateDialog != null) {
            rateDialog.show();
        }
        
    }
}
