/*
 * Shows one row per video file, labelled by the file name without its extension and with double
 * underscores shown as spaces. Each row derives the video's .kml and fine_ .kml trace paths and
 * wires the delete, rename, open-map and share listeners to them. The list, positions and context
 * are shared with those listeners through package-private fields. Installed Maps and Earth apps
 * are probed once, at construction.
 */
package sk.selrera.riderecorder.list;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import sk.selrera.riderecorder.R;
import sk.selrera.riderecorder.camera.RecordingFiles;

/**
 * Adapter implementation for parsing videos from selected media device.
 * 
 *
 */
public final class VideoListAdapter extends ArrayAdapter {
	
    final List<File> videoFiles;
    final Context context;
    
    public VideoListAdapter(Context context, List<File> videoFiles){
    	super(context, R.layout.video_list_row, videoFiles);
    	this.videoFiles = videoFiles;
    	this.context = context;
    	
    	// The field initializers of hasEarth and hasMaps run before this constructor body, so
    	// these probe results replace their false defaults.
    	hasEarth = isEarthInstalled();
    	hasMaps = isMapsInstalled();
    	
    	// An empty list still builds the adapter; only a no_videos toast tells the user.
    	if(this.videoFiles.isEmpty())
    		Toast.makeText(context, R.string.no_videos, Toast.LENGTH_SHORT).show();
    }
    
    Boolean hasEarth= false;
    private Boolean hasMaps= false;
    
	private Boolean isMapsInstalled() {
		
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which is the
			// only path that reports false.
			pm.getPackageInfo("com.google.android.apps.maps", PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
    
	private Boolean isEarthInstalled() {
		
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo("com.google.earth", PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Starting the intent inside the try turns a missing handler into a no_map_app toast instead
	 * of an uncaught exception.
	 */
	private void openMap(Intent openKml) {
		try {
			context.startActivity(openKml);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.no_map_app, Toast.LENGTH_SHORT).show();
		}
	}

	String getVideoName(int position){
		
		String name="";
		
		if(videoFiles != null){
			name = videoFiles.get(position).getName();
			// Example: "ride__one.avi" becomes "ride one". The name needs a dot, since lastIndexOf
			// returns -1 otherwise and substring(0, -1) throws.
			name = name.substring(0, name.lastIndexOf(".")).replaceAll("__", " ");
		}
		
    	return name;
    }
    
    public File getVideoFile(int position){
    	return this.videoFiles.get(position);
    }
    
	@Override
	public Object getItem(int position) {
		return getVideoFile(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		LayoutInflater	vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// A new row is inflated on every call and convertView is ignored, so each row's listeners
		// always hold the position being drawn.
		View rowView = vi.inflate(R.layout.video_list_row, parent, false);
		
			TextView lable = (TextView) rowView.findViewById(R.id.video_label);
				lable.setText(getVideoName(position));	
			
				// For /x/videos/ride.avi this gives /x/videos/ride.kml, and the next line gives
				// /x/videos/fine_ride.kml.
				File kmlFile = new File(videoFiles.get(position).getAbsolutePath().substring(0,videoFiles.get(position).getAbsolutePath().lastIndexOf(".")) + ".kml");
				final File kmlFineFile = new File(kmlFile.getAbsolutePath().replace(kmlFile.getName(), "fine_" + kmlFile.getName()));
			
				
			ImageView del_row = (ImageView) rowView.findViewById(R.id.remove_icon);
				del_row.setOnClickListener(new DeleteClickListener(VideoListAdapter.this, position));
				
			ImageView edit_row = (ImageView) rowView.findViewById(R.id.edit_icon);
				edit_row.setOnClickListener(new EditClickListener(VideoListAdapter.this, position, kmlFile, kmlFineFile)); 
			
			ImageView map_icon = (ImageView) rowView.findViewById(R.id.open_map_icon);
			
				// There are three cases. An existing fine trace is opened and shared directly. A
				// plain trace alone is first finalized, and then the icon targets the fine_ path.
				// With neither file, the icon is hidden.
				if(kmlFineFile.exists()){
			
					map_icon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent openKml = new Intent(Intent.ACTION_VIEW);
							// When no installed app handles this KML MIME type, a toast says so.
							openKml.setDataAndType(Uri.parse("file://"+kmlFineFile.getAbsolutePath()), "application/vnd.google-earth.kml+xml");
							openMap(openKml);
						}
					});
					
					map_icon.setOnLongClickListener(new ShareFineLongClick(VideoListAdapter.this, kmlFineFile));
				}
				else if(kmlFile.exists()){
					
					RecordingFiles.finalizeKmlTrace(kmlFile.getAbsolutePath());
					
					final File kmlFineFile2 = new File(kmlFile.getAbsolutePath().replace(kmlFile.getName(), "fine_" + kmlFile.getName()));
					
					((ImageView)rowView.findViewById(R.id.open_map_icon)).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent openKml = new Intent(Intent.ACTION_VIEW);
							openKml.setDataAndType(Uri.parse("file://"+kmlFineFile2.getAbsolutePath()), "application/vnd.google-earth.kml+xml");
							openMap(openKml);
						}
					});
					
					map_icon.setOnLongClickListener(new ShareKmlLongClick(VideoListAdapter.this, kmlFineFile2));
					
				}
				else{
					map_icon.setVisibility(View.GONE);
				}
			
			 
		return rowView;
	}
}
