/*
 * Receives each GPS speed and shows it rounded to tenths, with the unit set by
 * GpsTracker.useKilometers. When a RideStats instance exists and eco_drive is on, it also redraws
 * the live star rating. The rating uses SummaryDialog's score formula with elapsed time measured
 * to now. It draws SummaryDialog.maxStars stars in order: full, at most one half, then empty.
 */
package sk.selrera.riderecorder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.location.GpsTracker;
import sk.selrera.riderecorder.location.Rounding;
import sk.selrera.riderecorder.location.SpeedCallback;
import sk.selrera.riderecorder.stats.RideStats;

final class SpeedListener implements SpeedCallback {
	
	final RideRecord activity;

	SpeedListener(RideRecord activity) {
		this.activity = activity;
	}

	@Override
	public final void onSpeed(Double speed) {
		Double round = Rounding.roundToTenths(speed);
		String unit = GpsTracker.useKilometers.booleanValue() ? "KM/h" : "MI/h";
		StringBuffer sb = new StringBuffer()
        .append(round.toString() + " " + unit);
		
		// The view is looked up on every call instead of trusting the cached field, so it always
		// matches the current layout.
		RideRecord.speedView = (TextView)this.activity.findViewById(R.id.textViewSpeed);
		RideRecord.speedView.setText(sb);
				
		// Without RideStats.instance there is nothing to score, so only the speed text is updated.
		if (RideStats.instance == null) {
			return;
		}
		
		// Unlike Boolean.valueOf, equals is case-sensitive here: only exactly "true" draws stars.
		// The key must be present.
		if (CameraRecorder.settings.getProperty("eco_drive").equals(Boolean.TRUE.toString())) {
			LinearLayout ll = (LinearLayout) activity.findViewById(R.id.star_wrapper_live);
			RideStats stats = RideStats.instance;
			
			// Eco-drive score of the running trip, scaled to the star range
			Float score = (3.0F * (100.0F / stats.getAverageAcceleration())
					+ Math.abs(stats.getAverageSpeed().floatValue() - 30.0F)
					+ 0.5F * ((new Date().getTime() - stats.getStartDate().getTime()) / 1000L / 60L)) / 1170.0F * 5.0F;
	        
			// Same formula and cap as the summary, but elapsed time runs to now. Example: average
			// acceleration 50, average speed 50, 90 minutes gives (6 + 20 + 45) / 1170 * 5 ≈ 0.30.
			if (score > 5) score = 5f;
	        int maxIndex = score.intValue();
	        
	        int halfStar = -1;
	        // Example: a score of 2.3 gives maxIndex 2 and halfStar 3. A whole score, including
	        // the cap of 5, leaves halfStar at -1.
	        if ((score % 1) > 0) halfStar = maxIndex+1;
	        
	        // Old stars are cleared first, so each reading replaces the row instead of adding to
	        // it.
	        ll.removeAllViewsInLayout();

			for (int i=1;i<=SummaryDialog.maxStars;i++) {

				ImageView image = new ImageView(activity.getApplicationContext());
		        image.setPadding(5, 5, 5, 5);
		        image.setLayoutParams(new RelativeLayout.LayoutParams(80, 80));

		        if (i <= maxIndex) {
		    		image.setImageResource(R.drawable.star_holo);
		    	} else if (halfStar != -1 && halfStar == i) {
		    		image.setImageResource(R.drawable.star_holo_half);
		    	} else {
		    		image.setImageResource(R.drawable.star);
		    	}

		        ll.addView(image);
			}
		}
	}
}
