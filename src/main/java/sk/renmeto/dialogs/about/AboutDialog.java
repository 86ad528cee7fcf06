package sk.renmeto.dialogs.about;

import android.view.View;
import android.widget.Button;

import sk.renmeto.dialogs.utils.AbstractRateDialog;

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
        // Sent as the analytics category by trackEvent.
        return "AboutDialog";
    }


  

    @Override
    public void onClick(View v)
    {
        // Buttons are matched by identity; a view that is none of them does nothing.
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

    protected AboutDialog()
    {
        super(null, null, null, null);
    }

}
