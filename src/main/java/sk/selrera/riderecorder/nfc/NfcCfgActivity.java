package sk.selrera.riderecorder.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import sk.selrera.riderecorder.R;
import sk.selrera.riderecorder.camera.RecorderServiceManager;

/**
 * Started with nfc_config=true it writes the next tag presented so that it brings this activity
 * up; started by the system for such a tag it toggles background recording.
 */
public class NfcCfgActivity extends Activity {

	/**
	 * Set while the settings screen writes a tag, so a scan then does not toggle recording.
	 */
	public static boolean dispatchPaused = false;

	static final String MIME_TYPE = "application/vnd.sk.selrera.riderecorder";

	private boolean configMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configMode = getIntent().getBooleanExtra("nfc_config", false);
		if (!configMode) {
			if (!dispatchPaused && NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
				startService(new Intent(getApplicationContext(), RecorderServiceManager.class));
			}
			finish();
			return;
		}
		TextView prompt = new TextView(this);
		prompt.setText(R.string.nfc_touch_tag);
		setContentView(prompt);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		if (configMode && adapter != null) {
			Intent intent = new Intent(this, NfcCfgActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			adapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_MUTABLE), null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		if (configMode && adapter != null) {
			adapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null) {
			Toast.makeText(this, writeTag(tag) ? R.string.nfc_written : R.string.nfc_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes a record of this app's MIME type, which the manifest routes here, and an application
	 * record that starts the app where nothing else takes the tag.
	 */
	private boolean writeTag(Tag tag) {
		NdefMessage message = new NdefMessage(new NdefRecord[] {
				NdefRecord.createMime(MIME_TYPE, new byte[0]),
				NdefRecord.createApplicationRecord(getPackageName()) });
		Ndef ndef = Ndef.get(tag);
		if (ndef == null) {
			return false;
		}
		try {
			ndef.connect();
			ndef.writeNdefMessage(message);
			ndef.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
