/*
 * Settings screen that shows the recording configuration from RecordingFiles.loadConfig and writes
 * edits back. onResume finds each widget, fills the quality, storage path, focus and resolution
 * spinners, then calls loadSettings to select the stored values. That order matters, because
 * loadSettings turns stored values into spinner positions with indexOf on qualities, storagePaths
 * and focusModes. clickSave copies the widgets back into the same Properties, publishes them as
 * CameraRecorder.settings, saves them and closes the screen. clickSetDefault shows
 * AppConfig.defaults and saves those instead.
 */
package sk.selrera.riderecorder;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import sk.selrera.riderecorder.camera.CameraHelper;
import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.FocusMode;
import sk.selrera.riderecorder.camera.NotificationHelper;
import sk.selrera.riderecorder.camera.RecordingFiles;
import sk.selrera.riderecorder.camera.VideoQuality;
import sk.selrera.riderecorder.camera.recorder.RecorderFactory;
import sk.selrera.riderecorder.camera.recorder.VideoSize;
import sk.selrera.riderecorder.util.AppConfig;
import sk.selrera.riderecorder.nfc.NfcCfgActivity;

public class ConfigurationActivity extends TrackedActivity {

	private EditText fileSizeField;
	private EditText recTimeField;
	private EditText freeDiskPercentField;
	private Spinner qualitySpinner;
	/**
	 * VideoQuality values in spinner order; spinner position i stands for qualities.get(i) in both
	 * loadSettings and clickSave.
	 */
	private List qualities;
	private Spinner storagePathSpinner;
	
	/**
	 * After populateStoragePaths, holds the displayed full paths, so list positions match the
	 * spinner and indexOf can compare them with the stored storage_path.
	 */
	private List storagePaths;
	private Spinner focusSpinner;

	private CheckBox proxyCheckBox;
	private CheckBox locationCheckBox;
	private CheckBox deleteOnRotationCheckBox;
	private RadioButton kmRadio;
	/**
	 * Loaded in onResume, filled into widgets by loadSettings, and updated and saved by clickSave.
	 */
	private Properties settings;
	private CheckBox previewCheckBox;
	/**
	 * FocusMode values in spinner order; onResume may limit this list to two modes on some
	 * devices.
	 */
	private List focusModes;
	private CheckBox compactCheckBox;
	Spinner resolutionSpinner;
    private CheckBox shutterSoundCheckBox;
    
    TableRow supportResolutionsRow;
    private RadioButton miRadio;
    private CheckBox ecoDriveCheckBox;
    /**
     * Builds the labels from qualities, so it must run after onResume has set that list; label
     * order matches the list order.
     */
    final void populateQualities(){
        List qualityProfiles = new ArrayList();
        for(VideoQuality profile : (List<VideoQuality>) qualities){
        	qualityProfiles.add(profile.getProfileName());
        }
        
    	ArrayAdapter qualitiesAdapter = new ArrayAdapter(this, R.layout.text_quality_layout, qualityProfiles);
    	this.qualitySpinner.setAdapter(qualitiesAdapter);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NotificationHelper.applyTheme(this);
		// The no-title feature has to be requested before setContentView, which is why the theme
		// and window feature come first; the window is then stretched to fill the screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration_activity);
		LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
	}
    @Override
    protected final String getScreenName()
    {
      return "SettingsView";
    }
	public void changeToKm(View view){
		// Both radios are set explicitly, so exactly one unit stays checked.
		kmRadio.setChecked(true);
		miRadio.setChecked(false);
	}
	public void changeToMi(View view){
		kmRadio.setChecked(false);
		miRadio.setChecked(true);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void populateStoragePaths(){
		List apapterStoragePaths = new ArrayList();
		// storagePaths first holds the raw roots and is then replaced by the suffixed list, so
		// root "/sdcard" is shown and saved as "/sdcard/RideRecorder/videos".
		storagePaths = RecordingFiles.findStoragePaths();
		
		for(String storagePath : (List<String>) storagePaths)
			apapterStoragePaths.add(storagePath + "/RideRecorder/videos");
		
		storagePaths = apapterStoragePaths;
		
		ArrayAdapter<String> storagePathAdapter = new ArrayAdapter<String>(this, R.layout.text_path_layout, storagePaths);
		this.storagePathSpinner.setAdapter(storagePathAdapter);
	}
	private void populateFocusModes(){
		List focusModeLabels = new ArrayList();
		for(FocusMode focusMode : (List<FocusMode>) focusModes)
			focusModeLabels.add(getString(focusMode.getLabelResId()));
		ArrayAdapter focusModesAdapter = new ArrayAdapter(this, R.layout.focus_mode_layout, focusModeLabels);
		this.focusSpinner.setAdapter(focusModesAdapter);
	}
	private void populateResolutions(){
		List videoResolutions = new ArrayList();
		// Sizes come from a new recorder made by RecorderFactory.create() and are shown as
		// "WIDTHxHEIGHT", e.g. "1280x720"; only the spinner position is stored as "resolution".
		for(VideoSize videoSize : (List<VideoSize>) RecorderFactory.create().getSizes())
			videoResolutions.add(videoSize.getWidth()+"x"+videoSize.getHeight());
		
		ArrayAdapter videoResolutionAdapter = new ArrayAdapter(this, R.layout.text_resolution_layout, videoResolutions);
		this.resolutionSpinner.setAdapter(videoResolutionAdapter);
	}
	@Override
	protected void onResume() {
		// Every list and widget is rebuilt and the settings reloaded on each resume, so unsaved
		// edits are replaced by the stored values.
		super.onResume();
		// Clears the flag that startNfcConfig sets before it opens the NFC screen.
		NfcCfgActivity.dispatchPaused = false;
            // The NFC button is shown only from GINGERBREAD_MR1 on and only when the device
            // reports the NFC feature.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_NFC)) {
                findViewById(R.id.nfc_cfg_button).setVisibility(View.VISIBLE);
            }
        qualities = CameraHelper.getSupportedQualities();
	    List fModes = new ArrayList();
	    // Samsung models whose name contains "9100" get only infinity and continuous-video focus;
	    // other devices get every FocusMode value.
	    if ((Build.MANUFACTURER.toLowerCase().contains("samsung"))&&((Build.MODEL.toLowerCase().contains("9100")))){
	        fModes.add(FocusMode.FOCUS_MODE_INFINITY);
	        fModes.add(FocusMode.FOCUS_MODE_CONTINUOUS_VIDEO);
	    }
	    else{
	        for(FocusMode focusMode : FocusMode.values())
	            fModes.add(focusMode);
	    }
	    focusModes = fModes;
        fileSizeField = (EditText)findViewById(R.id.cfg_rotation_filesize);
        recTimeField = (EditText)findViewById(R.id.cfg_rotation_time);
        freeDiskPercentField = (EditText)findViewById(R.id.cfg_free_disk_space_in_percentage);
        qualitySpinner = (Spinner) findViewById(R.id.cfg_media_quality);
        populateQualities();
        storagePathSpinner = (Spinner) findViewById(R.id.cfg_store_paths);
        populateStoragePaths();
        locationCheckBox = (CheckBox)findViewById(R.id.cfg_location_service);
        shutterSoundCheckBox = (CheckBox) findViewById(R.id.cfg_shutter_sound);
        deleteOnRotationCheckBox = (CheckBox)findViewById(R.id.cfg_delete_on_rotation);
        proxyCheckBox = (CheckBox)findViewById(R.id.cfg_proxy_service);
        kmRadio = (RadioButton)findViewById(R.id.cfg_km);
        miRadio = (RadioButton)findViewById(R.id.cfg_mi);
        previewCheckBox = (CheckBox)findViewById(R.id.cfg_preview_on_startup);
        focusSpinner = (Spinner)findViewById(R.id.cfg_focus_mode);
    	compactCheckBox = (CheckBox)findViewById(R.id.cfg_compactible_mod);
    	resolutionSpinner = (Spinner)findViewById(R.id.cfg_resolution_mode);
    	
    	populateFocusModes();
    	
    	supportResolutionsRow = (TableRow)findViewById(R.id.support_resolutions);
        ecoDriveCheckBox = (CheckBox)findViewById(R.id.cfg_economic_drive);
        // Set from CameraRecorder.settings first, then set again from the loaded file by
        // loadSettings.
        ecoDriveCheckBox.setChecked(Boolean.valueOf(CameraRecorder.settings.getProperty("eco_drive")));
    	
    	compactCheckBox.setChecked(Boolean.valueOf(CameraRecorder.settings.getProperty("compactible_mod")));
    	// With compact mode off, the resolution spinner is hidden; later toggles are handled by
    	// ToggleVisibilityListener.
    	if(!compactCheckBox.isChecked())
			resolutionSpinner.setVisibility(View.GONE);
    	compactCheckBox.setOnCheckedChangeListener(new ToggleVisibilityListener(this));
    	populateResolutions();
    	
    	// Below ICE_CREAM_SANDWICH the compact box cannot be toggled, so it keeps the loaded
    	// state.
    	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		compactCheckBox.setClickable(false);
    	}
        
        // Has to come after all populate calls, because loadSettings selects spinner items by
        // their list positions.
        settings = RecordingFiles.loadConfig();
        loadSettings(settings);
	}
    public void startNfcConfig(View view) {
        // Set before NfcCfgActivity starts, with the extra nfc_config=true; onResume resets it to
        // false on return.
        NfcCfgActivity.dispatchPaused = true;
        Intent fsintent = new Intent(getApplicationContext(), NfcCfgActivity.class);
        fsintent.putExtra("nfc_config", true);
        startActivity(fsintent);
    }

	private void loadSettings(Properties settings){
    	fileSizeField.setText(settings.getProperty("file_size"));
    	recTimeField.setText(settings.getProperty("rec_time"));
        freeDiskPercentField.setText(settings.getProperty("keep_free_disk_space_in_percentage"));
        // The stored enum name is mapped to its position in qualities; a quality missing from the
        // supported list gives -1.
        this.qualitySpinner.setSelection(qualities.indexOf(VideoQuality.valueOf(settings.getProperty("quality"))));
        // Boolean.valueOf is true only for "true" (any case), so a missing key leaves the box
        // unchecked.
        locationCheckBox.setChecked(Boolean.valueOf(settings.getProperty("location_serivce")));
        shutterSoundCheckBox.setChecked(Boolean.valueOf(settings.getProperty("shotter_sound")));
        deleteOnRotationCheckBox.setChecked(Boolean.valueOf(settings.getProperty("delete_on_rotation")));
        proxyCheckBox.setChecked(Boolean.valueOf(settings.getProperty("proxy_service")));
        previewCheckBox.setChecked(Boolean.valueOf(settings.getProperty("preview_on_startup")));
        this.storagePathSpinner.setSelection(this.storagePaths.indexOf(settings.getProperty("storage_path")));
        // Any KM_MI value containing "km" selects kilometres; anything else selects miles.
        if(settings.getProperty("KM_MI").contains("km")){
            kmRadio.setChecked(true);
            miRadio.setChecked(false);
        }
        else{
            kmRadio.setChecked(false);
            miRadio.setChecked(true);
        }
        this.focusSpinner.setSelection(focusModes.indexOf(FocusMode.valueOf(settings.getProperty("focus_mode"))));
        // "resolution" holds a spinner position, as written by clickSave, and is selected
        // directly.
        this.resolutionSpinner.setSelection(Integer.valueOf(settings.getProperty("resolution")));
        
        ecoDriveCheckBox.setChecked(Boolean.valueOf(settings.getProperty("eco_drive")));
    }

	public void goHome(View view){
		startActivity(new Intent(this, RideRecord.class));
	}
    @SuppressWarnings("unchecked")
    public void clickSave(View view){
    	settings.setProperty("file_size", fileSizeField.getText().toString());
    	settings.setProperty("rec_time", recTimeField.getText().toString());
    	settings.setProperty("keep_free_disk_space_in_percentage", freeDiskPercentField.getText().toString());
        // Quality is written only with compact mode off and resolution only with it on, so the
        // other key keeps its earlier value; e.g. compact on at position 2 stores
        // "resolution"="2".
        if(!compactCheckBox.isChecked())
        	settings.setProperty("quality", ((VideoQuality)this.qualities.get(this.qualitySpinner.getSelectedItemPosition())).name());
        settings.setProperty("location_serivce", Boolean.valueOf(locationCheckBox.isChecked()).toString());
        settings.setProperty("shotter_sound", Boolean.valueOf(shutterSoundCheckBox.isChecked()).toString());
        settings.setProperty("delete_on_rotation", Boolean.valueOf(deleteOnRotationCheckBox.isChecked()).toString());
        settings.setProperty("proxy_service", Boolean.valueOf(proxyCheckBox.isChecked()).toString());
        settings.setProperty("preview_on_startup", Boolean.valueOf(previewCheckBox.isChecked()).toString());
        settings.setProperty("focus_mode", ((FocusMode) focusModes.get(focusSpinner.getSelectedItemPosition())).name());
        settings.setProperty("compactible_mod", Boolean.valueOf(compactCheckBox.isChecked()).toString());
        // Saves the full displayed path, the same form that loadSettings looks up in storagePaths.
        settings.setProperty("storage_path", (String) this.storagePaths.get(storagePathSpinner.getSelectedItemPosition()));
        if(compactCheckBox.isChecked())
        	settings.setProperty("resolution", Integer.valueOf(resolutionSpinner.getSelectedItemPosition()).toString());
        if(kmRadio.isChecked())
            settings.setProperty("KM_MI", "km");
        else
            settings.setProperty("KM_MI", "mi");
        settings.setProperty("eco_drive", Boolean.valueOf(ecoDriveCheckBox.isChecked()).toString());
    	// The recorder gets this same Properties object before it is saved, and finish closes the
    	// screen.
    	CameraRecorder.settings = settings;
    	RecordingFiles.saveConfig(settings);
    	finish();
    }
    public void clickSetDefault(View view){
    	// Only the widgets are reset here; the settings field keeps the values loaded in onResume.
    	loadSettings(AppConfig.defaults);
    	CameraRecorder.settings = settings;
    	Properties p = AppConfig.defaults;
    	// p is the same object as AppConfig.defaults, so this put also changes the defaults held
    	// in memory before they are saved.
    	p.put("license_confirmation", "true");
    	RecordingFiles.saveConfig(p);
    	finish();
    }
}
