/*
 * Opens a rename dialog for one row, made of an empty text field with Cancel and Save buttons.
 * Save hands the field, the row position and the video's two trace files to RenameConfirmListener,
 * which reads the typed text only once Save is pressed.
 */
package sk.selrera.riderecorder.list;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import sk.selrera.riderecorder.R;

//dialog preparing for renaming file
final class EditClickListener implements View.OnClickListener{
	
	private final int position;
	private final File kmlFile;
	private final File fineFile;
	
	/**
	 * The adapter passes the video's .kml trace as kmlFile and the fine_ .kml trace as fineFile.
	 */
	EditClickListener(VideoListAdapter adapter, int position, File kmlFile, File fineFile){
		this.adapter = adapter;
		this.position =  position;
		this.kmlFile = kmlFile;
		this.fineFile = fineFile;
		
	}
	final VideoListAdapter adapter;
	
	@Override
	public final void onClick(View v) {
		
		// This EditText is both shown in the dialog and passed to the confirm listener, which is
		// how the typed name reaches it.
		EditText editValue = new EditText(adapter.context);
		AlertDialog.Builder editRequest = new AlertDialog.Builder(adapter.context);
		editRequest.setTitle(R.string.edit_name_title);
		editRequest.setView(editValue);
		editRequest.setNegativeButton(R.string.cancel, null);
		
		editRequest.setPositiveButton(R.string.save, new RenameConfirmListener(EditClickListener.this, editValue, position, kmlFile, fineFile));
		
		editRequest.show();
	}
}
