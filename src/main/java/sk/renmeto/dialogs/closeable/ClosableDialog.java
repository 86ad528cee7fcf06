package sk.renmeto.dialogs.closeable;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sk.renmeto.ids.LayoutIds;
import sk.renmeto.ids.ViewIds;

/**
 * Dialog that lets non-rate dialogs inherit the standard Dialog class.
 */
public class ClosableDialog extends Dialog
{
    private Activity activity;

    /**
     * Gets container defined in layout, to add content.
     */
    private RelativeLayout getContainer()
    {
        // Needs a content view holding ViewIds.container, otherwise findViewById returns null.
        return ((RelativeLayout) findViewById(ViewIds.container));
    }

    /**
     * Replaces content of the dialog.
     */
    public void setContent(View view)
    {
        // Everything in the container is removed first, so it holds only the new view.
        getContainer().removeAllViews();
        getContainer().addView(view);
    }

    @Override
    public void setTitle(int resId)
    {
        TextView title = (TextView) findViewById(ViewIds.title);
        // Resolves the string through the stored activity.
        title.setText(activity.getString(resId));
    }

    @Override
    public void setTitle(CharSequence value)
    {
        TextView title = (TextView) findViewById(ViewIds.title);
        title.setText(value);
    }

    protected ClosableDialog()
    {
        super(null);
    }

    /**
     * Shows the closeable layout without a title bar; its close image dismisses the dialog.
     */
    public ClosableDialog(Activity activity)
    {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.closeableLayout);
        findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

}
