/*
 * Dialog button handler that just dismisses the dialog.
 */
package sk.selrera.riderecorder.location;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
