/*
 * The rate prompt built by RateDialogFactory. It loads the rate layout, wires its three buttons to
 * itself, hides Buy when the running package name ends in "pro", and records a show event on
 * construction. Each button and Back route to base-class actions, and each of those dismisses the
 * dialog.
 */
package sk.renmeto.dialogs.rate;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.analytics.tracking.android.Tracker;

import sk.renmeto.ids.LayoutIds;
import sk.renmeto.ids.ViewIds;
import sk.renmeto.dialogs.utils.AbstractRateDialog;
import sk.renmeto.dialogs.utils.StoreType;

/**
 * Shows Later, Rate (Play Store) and Buy buttons; Buy is hidden in the pro version.
 * Back and Later buttons work as "remind later".
 */
public class RateDialog extends AbstractRateDialog implements View.OnClickListener
{

    private Button buyButton;

    private Button laterButton;

    private Button rateButton;

    public RateDialog(Activity activity, String packageName, StoreType storeType, Tracker tracker)
    {
        super(activity, packageName, storeType, tracker);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.rateLayout);
        laterButton = (Button) findViewById(ViewIds.laterButton);
        laterButton.setOnClickListener(this);
        rateButton = (Button) findViewById(ViewIds.rateButton);
        rateButton.setOnClickListener(this);
        buyButton = (Button) findViewById(ViewIds.buyButton);
        buyButton.setOnClickListener(this);
        if (isProVersion(activity))
        {
            buyButton.setVisibility(View.GONE);
        }
        // Sent each time a dialog is constructed, before any call to show.
        trackEvent("show", "dialog");
    }

    public static boolean isProVersion (Activity activity) {
        // Only the suffix is compared, so both "a.b.pro" and "a.bpro" count as pro.
        if (activity.getApplicationContext().getPackageName().endsWith("pro")) {
            return true;
        }
        return false;
    }

    @Override
    protected final String getDialogName()
    {
        return "RateDialog";
    }


    @Override
    public void onClick(View v)
    {
        // Buttons are matched by reference; clicks from other views do nothing.
        if (v == laterButton)
            remindLater();
        else
            if (v == rateButton)
                rateOnPlay();
            else
                if (v == buyButton)
                    buyPro();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back resets the count to 1 and dismisses, and then the default key handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            remindLater();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
    }

}
