/*
 * A closeable dialog holding a radio group of ad types, whose choice is saved only when the user
 * presses Back, not on each tap. The checked radio ID maps to an AdType, and that type's string
 * value is committed to the default shared preferences. After that, the normal back handling runs.
 */
package sk.renmeto.dialogs.ads;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import sk.renmeto.ids.LayoutIds;
import sk.renmeto.ids.ViewIds;
import sk.renmeto.dialogs.DialogUrls;
import sk.renmeto.dialogs.closeable.ClosableDialog;
import sk.renmeto.dialogs.utils.AdType;

public abstract class AddOnSelectorDialog extends ClosableDialog
{

    private View rootView;

    /**
     * Puts the selector of ad types into the dialog's container.
     */
    protected AddOnSelectorDialog(Activity activity)
    {
        super(activity);
        // With a null parent, root layout params from the XML are not applied. The view is kept so
        // the radio group can be found later.
        rootView = LayoutInflater.from(activity).inflate(LayoutIds.adSelectorLayout, null);
        setContent(rootView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A repeat count of zero limits saving to the first key-down of a held Back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            final RadioGroup radioGroup = (RadioGroup) rootView.findViewById(ViewIds.radioGroup);
            final int selectedId = radioGroup.getCheckedRadioButtonId();
            // Stays null when nothing is checked (getCheckedRadioButtonId returns -1) or an
            // unmapped button is checked, and the stored choice is then left as it was.
            AdType type = null;
            if (selectedId == ViewIds.pushAdRadio)
            {
                type = AdType.AIRPUSH_PUSHAD;
            } else if (selectedId == ViewIds.smartWallRadio)
            {
                type = AdType.AIRPUSH_SMARTWALL;
            } else if (selectedId == ViewIds.dialogAdRadio)
            {
                type = AdType.AIRPUSH_DIALOG_AD;
            } else if (selectedId == ViewIds.adMobBannerRadio)
            {
                type = AdType.ADMOB_BANNER;
            }
            // The chosen type's value is kept under DialogUrls.selectedAdsKey.
            if (type != null)
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putString(DialogUrls.selectedAdsKey, type.getValue()).commit();
        }
        return super.onKeyDown(keyCode, event);
    }


}
