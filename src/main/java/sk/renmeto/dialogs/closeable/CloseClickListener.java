package sk.renmeto.dialogs.closeable;

import android.view.View;

/**
 * Closes the given dialog activity on click.
 */
final class CloseClickListener implements View.OnClickListener
{

    /**
     * Reference to closeable dialog, to be able call close method
     */
    final CloseableDialog dialog;

    /**
     * Constructor for this listeners, sets reference to dialog.
     * @param parent reference to parent dialog activity
     */
    CloseClickListener(CloseableDialog parent)
    {
        this.dialog = parent;
    }


    @Override
    public final void onClick(View v)
    {
        // close finishes the whole activity.
        dialog.close();
    }

}
