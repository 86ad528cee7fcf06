/*
 * Long-press handler that opens a system chooser to send the file it holds as a KML attachment,
 * with the share_text resource rendered from HTML as the message. The adapter builds it with the
 * fine_ trace path it derives after finalizing a plain .kml trace.
 */
package sk.selrera.riderecorder.list;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import java.io.File;

import sk.selrera.riderecorder.R;

final class ShareKmlLongClick implements View.OnLongClickListener{
	
	final VideoListAdapter adapter;
	private final File kmlFile;
	
	ShareKmlLongClick(VideoListAdapter adapter, File kmlFile) {
		this.adapter = adapter;
		this.kmlFile = kmlFile;
	}

	@Override
	public final boolean onLongClick(View v) {

		//launch share dialog for KML file
		Intent shareIntent = new Intent();
	    shareIntent.setAction(Intent.ACTION_SEND);
	    
		shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(adapter.context.getResources().getString(R.string.share_text)));
	    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+this.kmlFile.getAbsolutePath()));
	    shareIntent.setType("application/vnd.google-earth.kml+xml");

	    adapter.context.startActivity(Intent.createChooser(shareIntent, adapter.context.getResources().getText(R.string.share_title)));
		
		// Returning true marks the long press as consumed.
		return true; 
	}

}
