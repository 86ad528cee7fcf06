/*
 * A broadcast receiver that only prints the received intent's extras to standard output, or "null"
 * when there are none.
 */
package sk.selrera.riderecordertest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortCutRunner extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println(String.valueOf(intent.getExtras()));
    }
}
