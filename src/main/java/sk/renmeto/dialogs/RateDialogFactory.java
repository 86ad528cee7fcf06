/*
 * Decides whether to build a RateDialog. InvocationCounter.shouldShow records this call in the
 * counter database and reports whether the threshold is reached; only then is a dialog built.
 * Because counting runs first, the count still moves in the pro build even though the dialog is
 * dropped there.
 */
package sk.renmeto.dialogs;

import android.app.Activity;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import com.google.analytics.tracking.android.Tracker;

import sk.renmeto.ids.StringIds;
import sk.renmeto.dialogs.rate.RateDialog;
import sk.renmeto.dialogs.utils.InvocationCounter;
import sk.renmeto.dialogs.utils.StoreType;

/**
 * Factory for creating dialogs. If the dialog should not be shown, null is returned.
 */
public final class RateDialogFactory {

	public static RateDialog createRateDialog(Activity activity, 
			String packageName, Integer numInvocations, StoreType storeType, 
			Tracker tracker) {
		RateDialog rtn = null;
		try {
			Boolean show = InvocationCounter.shouldShow(activity,
					packageName, numInvocations);
			if (show) {
				rtn = new RateDialog(activity, packageName, storeType, tracker);
			}
			// no dialog in the pro version
			if (rtn != null && rtn.isProVersion(activity)) {
				rtn = null;
			}
		} catch (SQLiteException e) {
			Toast.makeText(activity, StringIds.errorMessage, Toast.LENGTH_SHORT)
					.show();
		}
		return rtn;
	} 
}
