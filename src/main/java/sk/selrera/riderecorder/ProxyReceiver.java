/*
 * Broadcast receiver that starts ProxyServiceStarter only when the shared CameraRecorder.settings
 * exists and its proxy_service value is "true". It passes that flag on as a boolean extra;
 * otherwise the broadcast is ignored.
 */
package sk.selrera.riderecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sk.selrera.riderecorder.camera.CameraRecorder;

public class ProxyReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if(CameraRecorder.settings != null && CameraRecorder.settings.containsKey("proxy_service") && Boolean.valueOf(CameraRecorder.settings.getProperty("proxy_service"))){
    	  Intent proxyServiceStarterIntent = new Intent(context, ProxyServiceStarter.class);
    	  proxyServiceStarterIntent.putExtra("proxy_service", Boolean.valueOf(CameraRecorder.settings.getProperty("proxy_service")));
    	  context.startService(proxyServiceStarterIntent);
      }
   }
}
