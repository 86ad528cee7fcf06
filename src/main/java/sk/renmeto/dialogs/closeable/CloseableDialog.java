/*
 * An Activity presented as a dialog. onCreate loads the closeable layout without a title bar and
 * makes the close image finish the activity through CloseClickListener. Subclasses must call
 * super.onCreate before addContent or setTitle, because both look up views in that layout.
 */
package sk.renmeto.dialogs.closeable;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sk.renmeto.ids.LayoutIds;
import sk.renmeto.ids.ViewIds;

public abstract class CloseableDialog extends Activity
{

    /**
     * Closes the dialog.
     */
    public final void close()
    {
        finish();
    }

    public void addContent(View view)
    {
        RelativeLayout container = (RelativeLayout) findViewById(ViewIds.container);
        // Appends without clearing, so repeated calls stack views in the container.
        container.addView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(LayoutIds.closeableLayout);

        /*Button close listener*/
        ImageView closeButn = (ImageView) findViewById(ViewIds.closeButton);
        closeButn.setClickable(true);
        closeButn.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    public void setTitle(CharSequence value)
    {
        TextView title = (TextView) findViewById(ViewIds.title);
        title.setText(value);
    }

}
