/*
 * A dialog for rating on the Play Store or Amazon, sharing the app link, or closing. The
 * constructor points all four buttons at this instance. onClick dispatches by reference to the
 * inherited actions of AbstractRateDialog, and each of those tracks the click and dismisses the
 * dialog.
 */
package sk.renmeto.dialogs.about;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.analytics.tracking.android.Tracker;

import sk.renmeto.ids.LayoutIds;
import sk.renmeto.ids.ViewIds;
import sk.renmeto.dialogs.utils.AbstractRateDialog;
import sk.renmeto.dialogs.utils.StoreType;

/**
 * Shows two rate buttons (Play Store and Amazon), a share button and a close button.
 */
public class AboutDialog extends AbstractRateDialog implements View.OnClickListener {

    private Button amazonRateButton;

    private Button closeButton;

    private Button playRateButton;

    private Button shareButton;

    @Override
    protected final String getDialogName()
    {
        // Every event this dialog tracks passes this string to the tracker as its first argument.
        return "AboutDialog";
    }


  

    @Override
    public void onClick(View v)
    {
        // Views are compared by identity with the stored buttons; any other view is ignored.
        if (v == closeButton)
            dismiss();
        else if (v == playRateButton)
            rateOnPlay();
        else if (v == amazonRateButton)
            rateOnAmazon();
        else if (v == shareButton)
            share();
    }



    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
    }

    /**
     * Passes nulls to the base constructor and loads no layout, so the button fields stay null.
     */
    protected AboutDialog()
    {
        super(null, null, null, null);
    }

    /**
     * Shows the about layout; this dialog listens to its four buttons.
     */
    public AboutDialog(Activity activity, String packageName, StoreType storeType, Tracker tracker)
    {
        super(activity, packageName, storeType, tracker);
        // The no-title feature must be requested before setContentView, because Android rejects
        // the request once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.aboutLayout);
        playRateButton = (Button) findViewById(ViewIds.playRateButton);
        playRateButton.setOnClickListener(this);
        amazonRateButton = (Button) findViewById(ViewIds.amazonRateButton);
        amazonRateButton.setOnClickListener(this);
        shareButton = (Button) findViewById(ViewIds.shareButton);
        shareButton.setOnClickListener(this);
        closeButton = (Button) findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(this);
    }

}
