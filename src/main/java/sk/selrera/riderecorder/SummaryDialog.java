package sk.selrera.riderecorder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import sk.selrera.riderecorder.location.GpsTracker;
import sk.selrera.riderecorder.stats.RideStats;

/**
 * End-of-trip summary with dates, speeds and an eco-drive star rating. Any click dismisses it.
 */
public class SummaryDialog extends Dialog implements View.OnClickListener {
	private RideStats trip;
	/**
	 * Number of star images drawn, shared with the live stars in SpeedListener.
	 */
	public static int maxStars = 5;
	private Context context;
	private static String formatDate(Date dt) {
		// No year in the output. The device's default locale and time zone are used.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		return df.format(dt);
	}
	public SummaryDialog(Context context, RideStats trip) {
		super(context);
		this.trip = trip;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		this.dismiss();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.summary_dialog);
        Button okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.trip_start_value);
        tv.setText(formatDate(trip.getStartDate()));
        tv = (TextView) findViewById(R.id.trip_end_value);
        tv.setText(formatDate(trip.getEndDate()));
        // The unit label follows the current GpsTracker setting.
        String metric = (GpsTracker.useKilometers ? "KM/h" : "MI/h");
        tv = (TextView) findViewById(R.id.avg_speed_value);
        tv.setText(trip.getAverageSpeed() + " " + metric);
        tv = (TextView) findViewById(R.id.max_speed_value);
        tv.setText(trip.getMaxSpeed() + " " + metric);
        
        LinearLayout ll = (LinearLayout) findViewById(R.id.star_wrapper);
        
        // Eco-drive score of the trip, scaled to the star range
		Float score = (3.0F * (100.0F / trip.getAverageAcceleration())
				+ Math.abs(trip.getAverageSpeed().floatValue() - 30.0F)
				+ 0.5F * ((trip.getEndDate().getTime() - trip.getStartDate().getTime()) / 1000L / 60L)) / 1170.0F * 5.0F;
        
		// Scores above 5 are capped. An average acceleration of 0 makes the first term Infinity,
		// which the cap turns into 5. Example: average acceleration 100, average speed 30, 60
		// minutes gives (3 + 0 + 30) / 1170 * 5 ≈ 0.14, so no full stars.
		if (score > 5) score = 5f;
        int maxIndex = score.intValue();
        
        int halfStar = -1;
        // Any score with a fractional part puts a half star right after the full ones, e.g. 2.3
        // gives two full stars and a half third. At the cap of 5 there is none.
        if ((score % 1) > 0) halfStar = maxIndex+1;
        
        for (int i=1;i<=maxStars;i++) {
                
        	ImageView image = new ImageView(context);
	        image.setPadding(5, 5, 5, 5);
	        // Sizes are in pixels, not dp.
	        image.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
	        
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
