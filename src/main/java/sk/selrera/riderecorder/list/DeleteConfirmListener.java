/*
 * Runs when the user confirms a deletion. It takes the file at the stored position from the
 * adapter's list and asks RecordingFiles.deleteIfReadable to delete it. On success it removes that
 * file from the adapter and refreshes the list; either outcome is reported in a short toast.
 */
package sk.selrera.riderecorder.list;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

import sk.selrera.riderecorder.R;
import sk.selrera.riderecorder.camera.RecordingFiles;

final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

	private final int position;
	final DeleteClickListener deleteListener;

	DeleteConfirmListener(DeleteClickListener deleteListener, int position) {
		this.deleteListener = deleteListener;
		this.position = position;
	}

	//delete file after positive response
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		File toDelete = deleteListener.adapter.videoFiles.get(position);
		if (RecordingFiles.deleteIfReadable(toDelete)) {
			
			// The entry leaves the adapter only when deletion reports success, so a failed delete
			// keeps its row.
			deleteListener.adapter.remove(toDelete);
			deleteListener.adapter.notifyDataSetChanged();
			Toast.makeText(deleteListener.adapter.context, R.string.file_deleted, Toast.LENGTH_SHORT).show();

		} else
			Toast.makeText(deleteListener.adapter.context, R.string.file_not_deleted, Toast.LENGTH_SHORT).show();
	}

}
