/*
 * A home-screen widget provider that treats every received broadcast as a tap on a recording
 * toggle. For a widget deletion it first forwards a valid widget ID to onDeleted. It then sends a
 * start request to RecorderServiceManager on every broadcast, and last lets AppWidgetProvider do
 * its usual dispatch.
 */
package sk.selrera.riderecordertest;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import sk.selrera.riderecorder.camera.RecorderServiceManager;

public class StartRecoringWiget extends AppWidgetProvider
{

    private static boolean isServiceRunning(Context context)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to Integer.MAX_VALUE running services and matches them by full class name
        // against the recorder service.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (RecorderServiceManager.class.getName().equals(service.service.getClassName()))
                return true;
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction()))
        {
            // The invalid-ID default covers deletion broadcasts that carry no ID, which are then
            // not forwarded.
            final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
            {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        }
        // Any broadcast this widget gets toggles recording: the recorder service starts recording
        // on one start request and stops it on the next, whether or not it is found running.
        Intent runService = new Intent(context, RecorderServiceManager.class);
        if (isServiceRunning(context))
        {
            context.startService(runService);
        } else
            context.startService(runService);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Only logs to standard output; the widget views are not updated here.
        System.out.println("wiget recod");
    }
}
