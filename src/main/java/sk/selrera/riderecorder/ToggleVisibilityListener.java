/*
 * Shows the resolution spinner and its supported-resolutions row when the toggle is checked. When
 * unchecked, it first calls populateQualities on ConfigurationActivity and then hides both views.
 */
package sk.selrera.riderecorder;

import android.view.View;
import android.widget.CompoundButton;

final class ToggleVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final ConfigurationActivity activity;

	ToggleVisibilityListener(ConfigurationActivity configurationActivity) {
		activity = configurationActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			activity.resolutionSpinner.setVisibility(View.VISIBLE);
			activity.supportResolutionsRow.setVisibility(View.VISIBLE);
		} else {
			activity.populateQualities();
			activity.resolutionSpinner.setVisibility(View.GONE);
			activity.supportResolutionsRow.setVisibility(View.GONE);
		}
	}
}
