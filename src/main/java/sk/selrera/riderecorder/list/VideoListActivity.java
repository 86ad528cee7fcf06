/*
 * Screen listing the recorded videos. onCreate fills a ListView through a VideoListAdapter built
 * from RecordingFiles.listVideoFiles. A tap opens that video in an external player, and a long
 * press shows a delete prompt for the row. Per-row delete, rename, map and share actions live in
 * the adapter's row views, and goHome starts the RideRecord screen.
 */
package sk.selrera.riderecorder.list;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import sk.selrera.riderecorder.R;
import sk.selrera.riderecorder.RideRecord;
import sk.selrera.riderecorder.TrackedActivity;
import sk.selrera.riderecorder.camera.NotificationHelper;
import sk.selrera.riderecorder.camera.RecordingFiles;

/**
 * Video list view activity which makes videos on init device accessible for ether viewing, renaming or deleting.
 * 
 *
 */
public class VideoListActivity extends TrackedActivity {
	
	@Override
	protected final String getScreenName() {
		// Fixed label handed to TrackedActivity through this hook.
		return "VideoListView";
	}
    
    private ListView lv;
    VideoListAdapter adapter;
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	NotificationHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list);
        lv = (ListView) findViewById(R.id.list);
        adapter = new VideoListAdapter(this, RecordingFiles.listVideoFiles());
        lv.setAdapter(adapter);
        
        lv.setOnItemLongClickListener(new OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					//prepare delete dialog
					AlertDialog.Builder deleteRequest = new AlertDialog.Builder(VideoListActivity.this);
					deleteRequest.setTitle(R.string.delete_video_title);
					// Passing the name as a format argument to getString fills the
					// delete_video_msg placeholder, the same text DeleteClickListener builds with
					// String.format.
					deleteRequest.setMessage(VideoListActivity.this.getString(R.string.delete_video_msg, adapter.getVideoName(position)));
					deleteRequest.setNegativeButton(R.string.cancel, null);
					
					//show delete dialog
					deleteRequest.show();
					
				// Returning false leaves the long press unconsumed.
				return false;
			}			
        });
        
        lv.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent openVideo = new Intent(Intent.ACTION_VIEW);
				openVideo.setDataAndType(Uri.parse("file://" + adapter.getVideoFile(position).getAbsolutePath()), "video/*");
				startActivity(openVideo);
			} 
        });
    }
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
	}
   
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Public, with one View parameter: the form an android:onClick layout attribute requires.
	 */
	public void goHome(View V){
		startActivity(new Intent(this, RideRecord.class));
	}
}
