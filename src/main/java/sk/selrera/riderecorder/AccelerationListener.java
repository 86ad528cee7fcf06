/*
 * Shows each accelerometer reading on the record screen: the value as text, plus one color applied
 * to the text, two border images and the eco-drive indicator. The color is picked from the size of
 * the reading. The views live in static fields of RideRecord, which onResume fills. Text and
 * border views are looked up here when null, but ecoDriveIndicator and ecoDrive are not, so both
 * must be set before the first reading.
 */
package sk.selrera.riderecorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sk.selrera.riderecorder.accelerometer.AccelerationCallback;

final class AccelerationListener implements AccelerationCallback {
	final RideRecord activity;

	AccelerationListener(RideRecord activity) {
		this.activity = activity;
	}

	@Override
	public final void onAcceleration(Float acc) {
		if (RideRecord.accView == null) {
			RideRecord.accView = (TextView) activity.findViewById(R.id.textViewAcc);
		}
		
		RideRecord.accView.setText(acc.toString());
		int color;
		// Each band includes its upper bound: 0.8 is blue, 1.7 is green, 4 is yellow, and anything
		// above 4 is red.
		if (acc <= 0.8) {
			color = R.color.holo_blue_light;
		} else if (acc <= 1.7) {
			color = R.color.holo_geen;
		} else if (acc <= 4f) {
			color = R.color.yelow;
		} else {
			color = R.color.holo_red;
		}
		
		RideRecord.accView.setTextColor(activity.getResources().getColor(color));
		
		if (RideRecord.accBottomBorder == null) {
			RideRecord.accBottomBorder = (ImageView) activity.findViewById(R.id.acc_bottom_border);
		}				
		RideRecord.accBottomBorder.setBackgroundColor(activity.getResources().getColor(color));
		
		if (RideRecord.accRightBorder == null) {
			RideRecord.accRightBorder = (ImageView) activity.findViewById(R.id.acc_right_border);
		}
		RideRecord.accRightBorder.setBackgroundColor(activity.getResources().getColor(color));
		
		if (RideRecord.ecoDrive) {
			RideRecord.ecoDriveIndicator.setVisibility(View.VISIBLE);
		} else {
			RideRecord.ecoDriveIndicator.setVisibility(View.GONE);
		}
		
		RideRecord.ecoDriveIndicator.setBackgroundColor(activity.getResources().getColor(color));
	}
}
