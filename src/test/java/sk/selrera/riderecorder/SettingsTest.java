/*
 * Tests the settings screen together with the home screen and the recorder: the values shown and
 * saved, the lists offered per device model, and writing and scanning an NFC tag. openSettings
 * moves from home to settings by clicking Settings, pausing home and building the settings
 * activity from the intent home started. Tests resume home themselves when they go back. NFC uses
 * two shadows: one makes tag connect and close succeed, the other keeps the written NDEF message
 * in a static field the test reads back.
 */
package sk.selrera.riderecorder;

import android.content.Context;
import android.content.Intent;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.RecorderServiceManager;
import sk.selrera.riderecorder.camera.RecordingFiles;
import sk.selrera.riderecorder.location.GpsTracker;
import sk.selrera.riderecorder.nfc.NfcCfgActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ActivityController<RideRecord> home;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        home = TestSupport.startHome();
    }

    private ConfigurationActivity openSettings() {
        HelpTest.click(home.get(), "Settings");
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused here and stays paused until a test resumes it, as it would while covered
        // by the settings screen.
        home.pause();
        return Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
    }

    private static List<String> items(ConfigurationActivity settings, int spinner) {
        // Reads the spinner adapter's items as strings, in order, which is the list the user sees.
        SpinnerAdapter adapter = ((Spinner) settings.findViewById(spinner)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    private static void check(ConfigurationActivity settings, int box, boolean checked) {
        ((CheckBox) settings.findViewById(box)).setChecked(checked);
    }

    @Test
    public void settingsShowTheStoredValuesAndSaveThemForTheHomeScreen() throws Exception {
        ConfigurationActivity settings = openSettings();
        EditText fileSize = (EditText) settings.findViewById(R.id.cfg_rotation_filesize);
        RadioButton km = (RadioButton) settings.findViewById(R.id.cfg_km);
        // A fresh install shows a file size of 50, eco drive on and kilometres.
        assertEquals("50", fileSize.getText().toString());
        assertTrue(((CheckBox) settings.findViewById(R.id.cfg_economic_drive)).isChecked());
        assertTrue(km.isChecked());

        fileSize.setText("20");
        settings.findViewById(R.id.cfg_mi).performClick();
        assertFalse(km.isChecked());
        check(settings, R.id.cfg_economic_drive, false);
        check(settings, R.id.cfg_preview_on_startup, false);
        // Save must finish the screen, write file_size and KM_MI to the stored config, and also
        // update the in-memory CameraRecorder.settings.
        HelpTest.click(settings, "Save");
        assertTrue(settings.isFinishing());
        Properties saved = RecordingFiles.loadConfig();
        assertEquals("20", saved.getProperty("file_size"));
        assertEquals("mi", saved.getProperty("KM_MI"));
        assertEquals("false", CameraRecorder.settings.getProperty("eco_drive"));

        SensorManager sensors = (SensorManager) home.get().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before home resumes so the resume sees it. A zero reading
        // then confirms the eco-drive indicator stays hidden once eco drive is off.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        home.resume();
        // With preview on startup turned off, the resume leaves CameraRecorder.surfaceHolder null.
        assertNull(CameraRecorder.surfaceHolder);
        // Once miles are chosen, the callback's value is shown as given, with the MI/h unit.
        GpsTracker.speedCallback.onSpeed(10.0);
        assertEquals("10.0 MI/h", ((TextView) home.get().findViewById(R.id.textViewSpeed)).getText().toString());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 0, 0, 0 }).build());
        assertEquals(View.GONE, home.get().findViewById(R.id.eco_drive_indicator).getVisibility());

        settings = openSettings();
        // Set default writes the default values back but keeps license_confirmation true.
        HelpTest.click(settings, "Set default");
        saved = RecordingFiles.loadConfig();
        assertEquals("50", saved.getProperty("file_size"));
        assertEquals("true", saved.getProperty("eco_drive"));
        assertEquals("true", saved.getProperty("license_confirmation"));
    }

    /**
     * Saves, returns to home and records briefly. The recorder is read between start and stop, so
     * it is the one set up with the saved settings.
     */
    private MediaRecorder recordWithSavedSettings(ConfigurationActivity settings) {
        HelpTest.click(settings, "Save");
        home.resume();
        home.get().findViewById(R.id.btn_record_start).performClick();
        MediaRecorder recorder = CameraRecorder.recorder;
        home.get().findViewById(R.id.btn_stop_record).performClick();
        return recorder;
    }

    @Test
    public void qualityFocusAndResolutionListsFollowTheDeviceAndRecordingHonoursThem() {
        TestSupport.set("preview_on_startup", "false");
        ConfigurationActivity settings = openSettings();
        // On the default device, two qualities and three focus modes are offered. Index 0 is Low,
        // which records 176 pixels wide, and index 1 is Infinity, saved as FOCUS_MODE_INFINITY.
        assertEquals(List.of("Low", "High"), items(settings, R.id.cfg_media_quality));
        assertEquals(List.of("Auto focus", "Infinity", "Continuous video"), items(settings, R.id.cfg_focus_mode));
        ((Spinner) settings.findViewById(R.id.cfg_media_quality)).setSelection(0);
        ((Spinner) settings.findViewById(R.id.cfg_focus_mode)).setSelection(1);
        MediaRecorder recorder = recordWithSavedSettings(settings);
        assertEquals(176, shadowOf(recorder).getVideoWidth());
        assertEquals("FOCUS_MODE_INFINITY", CameraRecorder.settings.getProperty("focus_mode"));

        // On this HTC model a resolution list appears, hidden along with its row until compatible
        // mode is checked. Recording then uses 720 pixels wide and MPEG-4 output, and unchecking
        // hides both again.
        ShadowBuild.setManufacturer("HTC");
        ShadowBuild.setModel("HTC Wildfire S");
        settings = openSettings();
        assertEquals(List.of("720x480", "176x144"), items(settings, R.id.cfg_resolution_mode));
        View resolutions = settings.findViewById(R.id.cfg_resolution_mode);
        View row = settings.findViewById(R.id.support_resolutions);
        assertEquals(View.GONE, resolutions.getVisibility());
        check(settings, R.id.cfg_compactible_mod, true);
        assertEquals(View.VISIBLE, resolutions.getVisibility());
        assertEquals(View.VISIBLE, row.getVisibility());
        MediaRecorder compatible = recordWithSavedSettings(settings);
        assertEquals(720, shadowOf(compatible).getVideoWidth());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadowOf(compatible).getOutputFormat());

        settings = openSettings();
        check(settings, R.id.cfg_compactible_mod, false);
        assertEquals(View.GONE, settings.findViewById(R.id.cfg_resolution_mode).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.support_resolutions).getVisibility());

        // On this Samsung model, Auto focus is not offered.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("GT-I9100");
        assertEquals(List.of("Infinity", "Continuous video"), items(openSettings(), R.id.cfg_focus_mode));
    }

    /**
     * Stands in for a tag's connection: connecting and closing succeed.
     */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class ShadowTagConnection {
        @Implementation
        protected void connect() {
        }

        @Implementation
        protected void close() {
        }
    }

    /**
     * Stands in for an NDEF tag: it keeps the message written to it.
     */
    @Implements(Ndef.class)
    public static class ShadowNdefTag extends ShadowTagConnection {
        /**
         * Static, so the test can read the message after the activity has written it; nothing here
         * clears it between tests.
         */
        static NdefMessage written;

        @Implementation
        protected void writeNdefMessage(NdefMessage message) {
            written = message;
        }
    }

    /**
     * Makes a mock tag with a one-byte id and the given technologies; every slot gets the same
     * empty Bundle.
     */
    private static Tag tag(int... technologies) {
        Bundle[] extras = new Bundle[technologies.length];
        Arrays.fill(extras, new Bundle());
        return Tag.createMockTag(new byte[] { 1 }, technologies, extras, 0L);
    }

    @Test
    @Config(shadows = { ShadowTagConnection.class, ShadowNdefTag.class })
    public void nfcTagIsWrittenFromTheSettingsAndAScanOfItTogglesBackgroundRecording() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationActivity settings = openSettings();
        // Without the NFC feature the write button is hidden. A settings activity built after the
        // feature is set shows it.
        assertEquals(View.GONE, settings.findViewById(R.id.nfc_cfg_button).getVisibility());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<ConfigurationActivity> controller = Robolectric.buildActivity(ConfigurationActivity.class)
                .setup();
        settings = controller.get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.nfc_cfg_button).getVisibility());

        // The button starts the writer with nfc_config true and sets NfcCfgActivity.dispatchPaused
        // before the writer exists.
        settings.findViewById(R.id.nfc_cfg_button).performClick();
        Intent configure = shadowOf(settings).getNextStartedActivity();
        assertTrue(configure.getBooleanExtra("nfc_config", false));
        assertTrue(NfcCfgActivity.dispatchPaused);
        ActivityController<NfcCfgActivity> writer = Robolectric.buildActivity(NfcCfgActivity.class, configure).setup();
        // A tag offering only NFC-A cannot be written and gives the failure toast. An NDEF tag is
        // written successfully, and the type of its first record is kept for the scan.
        writer.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag(TagTechnology.NFC_A)));
        assertEquals("Writing the tag failed.", ShadowToast.getTextOfLatestToast());
        writer.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag(TagTechnology.NDEF)));
        assertEquals("Tag written.", ShadowToast.getTextOfLatestToast());
        String type = new String(ShadowNdefTag.written.getRecords()[0].getType());

        // Resuming the settings screen clears dispatchPaused.
        controller.pause().resume();
        assertFalse(NfcCfgActivity.dispatchPaused);
        // An NDEF_DISCOVERED intent with that type, limited to this package, must resolve to
        // NfcCfgActivity.
        Intent scan = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(type).setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(scan, 0);
        assertEquals(NfcCfgActivity.class.getName(), target.activityInfo.name);
        // Clearing the started services first makes the next started service the one the scan
        // started, RecorderServiceManager; after that, the scanning activity finishes.
        shadowOf(app).clearStartedServices();
        NfcCfgActivity scanned = Robolectric.buildActivity(NfcCfgActivity.class, scan).setup().get();
        assertEquals(RecorderServiceManager.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(scanned.isFinishing());
    }
}
