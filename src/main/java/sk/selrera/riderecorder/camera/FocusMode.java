package sk.selrera.riderecorder.camera;

import android.hardware.Camera.Parameters;

import sk.selrera.riderecorder.R;

/**
 * Focus modes offered in the settings. The setting "focus_mode" stores the constant's name.
 */
public enum FocusMode {
	FOCUS_MODE_AUTO(Parameters.FOCUS_MODE_AUTO, R.string.focus_auto),
	FOCUS_MODE_INFINITY(Parameters.FOCUS_MODE_INFINITY, R.string.focus_infinity),
	FOCUS_MODE_CONTINUOUS_VIDEO(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, R.string.focus_continuous_video);

	private final String value;
	private final int labelResId;

	FocusMode(String value, int labelResId) {
		this.value = value;
		this.labelResId = labelResId;
	}

	/**
	 * The value Camera.Parameters.setFocusMode takes.
	 */
	public String getValue() {
		return value;
	}

	public int getLabelResId() {
		return labelResId;
	}
}
