/*
 * Applies a rename confirmed in the dialog. The typed name, with spaces turned into double
 * underscores, becomes the new .avi name in the video's folder, and the KML trace and its fine_
 * copy follow under matching names. The adapter entry is then swapped in place; a blank name or a
 * failed video rename ends in a toast.
 */
package sk.selrera.riderecorder.list;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import sk.selrera.riderecorder.R;

final class RenameConfirmListener implements android.content.DialogInterface.OnClickListener {

	private final int position;
	final EditClickListener editListener;
	private final EditText editValue;
	private final File kmlFile;
	private final File fineFile;

	/**
	 * kmlFile holds the KML trace. The local videoFile inside onClick is the actual video.
	 */
	RenameConfirmListener(EditClickListener editListener,EditText editValue, int position, File kmlFile, File fineFile) {
		this.editListener = editListener;
		this.editValue = editValue;
		this.position = position;
		this.kmlFile = kmlFile;
		this.fineFile = fineFile;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		String fileName = editValue.getText().toString();

		// Blank input such as three spaces fails the trim test and goes to the empty_name toast.
		if (fileName != null && !fileName.isEmpty() && !fileName.trim().isEmpty()) {

			File videoFile = editListener.adapter.videoFiles.get(position);
			String stringName = videoFile.getAbsolutePath();

			fileName = fileName.replaceAll(" ", "__");
			// Example: typing "my ride" for /x/videos/old.avi gives /x/videos/my__ride.avi; the
			// extension is always .avi, whatever the original was.
			File nfile = new File(stringName.substring(0, stringName.lastIndexOf("/")) + "/"
					+ fileName + ".avi");

			// An existing file of that name is kept, and a failed rename leaves the list as it was.
			if (nfile.exists() || !editListener.adapter.videoFiles.get(position).renameTo(nfile)) {
				Toast.makeText(editListener.adapter.context, R.string.rename_failed, Toast.LENGTH_SHORT).show();
				return;
			}

			if (this.kmlFile != null) {
				stringName = this.kmlFile.getAbsolutePath();
				File nfile2 = new File(stringName.substring(0, stringName.lastIndexOf("/")) + "/"
						+ fileName + ".kml");
				this.kmlFile.renameTo(nfile2);
				editListener.adapter.remove(this.kmlFile);

				if (this.fineFile != null){
					// From /x/videos/my__ride.kml this yields /x/videos/fine_my__ride.kml, the
					// same prefix the adapter uses to find the fine trace.
					File nfine = new File(nfile2.getAbsolutePath().replace(nfile2.getName(), "fine_" + nfile2.getName()));
					this.fineFile.renameTo(nfine);
					editListener.adapter.remove(this.fineFile);
				}
			}

			// Removing the old file and inserting the new one at the same index keeps the row
			// where it was.
			editListener.adapter.remove(videoFile);
			editListener.adapter.insert(nfile, position);

			editListener.adapter.notifyDataSetChanged();
		} else
			Toast.makeText(editListener.adapter.context, R.string.empty_name, Toast.LENGTH_SHORT)
					.show();

	}
}
