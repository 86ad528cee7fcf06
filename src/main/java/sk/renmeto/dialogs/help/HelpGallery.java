/*
 * A Gallery whose fling moves just one item: any fling becomes a single directional key press.
 */
package sk.renmeto.dialogs.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Wrapper for Gallery to support fling gesture.
 */
public class HelpGallery extends Gallery
{

    public HelpGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /*
     * (non-Javadoc)
     * @see android.widget.Gallery#onFling(android.view.MotionEvent,
     * android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        int keyCode;
        // A finger moving right (end X greater than start X) sends the left key, which selects the
        // previous item; equal X counts as a move to the right.
        if (e1.getX() < e2.getX())
        {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else
        {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }

}
