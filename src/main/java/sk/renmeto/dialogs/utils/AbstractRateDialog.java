/*
 * Base dialog that holds the activity, package name, store type and tracker, and supplies the
 * button actions that subclasses bind. Each action first sends a click event under getDialogName,
 * then launches an intent from the activity with its own request code, and finally dismisses the
 * dialog. Rating on either store disables the invocation counter for the package, and Later resets
 * it to 1. A database error in either case only shows a toast, so the store page or the dismissal
 * still happens.
 */
package sk.renmeto.dialogs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.widget.Toast;

import com.google.analytics.tracking.android.Tracker;

import sk.renmeto.ids.StringIds;
import sk.renmeto.dialogs.DialogUrls;

/**
 * Super class for dialogs. Provides common properties, functions and
 * constructors.
 */
public abstract class AbstractRateDialog extends Dialog {
	protected Activity activity;

	protected String packageName;
	protected StoreType storeType;
	protected Tracker tracker;

	public AbstractRateDialog(Activity activity, String packageName,
			StoreType storeType, Tracker tracker) {
		super(activity);
		this.activity = activity;
		this.packageName = packageName;
		this.storeType = storeType;
		this.tracker = tracker;
	}

	protected abstract String getDialogName();

	protected final void trackEvent(String category, String label) {
		// A null tracker turns event tracking off without error.
		if (tracker != null)
			tracker.a(getDialogName(), category, label);
	}

	protected final void share() {
		trackEvent("click", "share_btn");
		Resources res = activity.getResources();
		String url = Uri.parse(DialogUrls.playLink(packageName)).toString();
		// The Amazon link is used only for StoreType.AMAZON; ALL and GOOGLE_PLAY both share the
		// Play link.
		if (storeType == StoreType.AMAZON)
			url = Uri.parse(DialogUrls.amazonLink(packageName)).toString();
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		// Each action uses a distinct request code from 1111 to 1114, so their results can be told
		// apart.
		activity.startActivityForResult(
				Intent.createChooser(shareIntent,
						res.getText(StringIds.shareTitle)),
				1111);
		dismiss();
	}

	protected final void rateOnPlay() {
		trackEvent("click", "rate_btn_play");
		final Intent playIntent = new Intent(Intent.ACTION_VIEW);
		playIntent.setData(Uri.parse(DialogUrls.marketLink(packageName)));
		try {
			// Disabling happens before leaving for the store, so rating counts as done even if the
			// user backs out of the store page.
			InvocationCounter.disable(activity, packageName);
		} catch (SQLiteException e) {
			Toast.makeText(activity, StringIds.errorMessage, Toast.LENGTH_SHORT)
					.show();
		}
		activity.startActivityForResult(playIntent,
				1112);
		dismiss();
	}

	protected final void buyPro() {
		trackEvent("click", "buy_butn");
		final Intent playIntent = new Intent(Intent.ACTION_VIEW);
		playIntent.setData(Uri.parse(DialogUrls.marketLink(packageName
				+ ".pro")));
		activity.startActivityForResult(playIntent, 1114);
		dismiss();
	}

	public final void rateOnAmazon() {
		trackEvent("click", "rate_btn_amazon");
		final Intent amazonIntent = new Intent(Intent.ACTION_VIEW);
		amazonIntent.setData(Uri.parse(DialogUrls.amazonLink(packageName)));
		try {
			InvocationCounter.disable(activity, packageName);
		} catch (SQLiteException e) {
			Toast.makeText(activity, StringIds.errorMessage, Toast.LENGTH_SHORT)
					.show();
		}
		activity.startActivityForResult(amazonIntent,
				1113);
		dismiss();
	}

	public final void remindLater() {
		trackEvent("click", "button_later");
		try {
			InvocationCounter.resetCount(activity, packageName);
		} catch (SQLiteException e) {
			Toast.makeText(activity, StringIds.errorMessage, Toast.LENGTH_SHORT)
					.show();
		}
		dismiss();
	}
}
