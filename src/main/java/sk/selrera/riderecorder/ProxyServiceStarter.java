/*
 * Background service that watches the proximity sensor for a quick series of events and then opens
 * the recorder preview. onStartCommand takes the proxy_service extra and stops the service when it
 * is false. Its super call runs onStart, which registers the sensor listener when proxying is
 * enabled. onSensorChanged counts closely spaced events; on the fourth in a row it vibrates, sets
 * preview_enable, saves the config and starts RecorderServiceManager in preview mode. onDestroy
 * unregisters the listener.
 */
package sk.selrera.riderecorder;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import java.util.Date;

import sk.selrera.riderecorder.camera.CameraRecorder;
import sk.selrera.riderecorder.camera.RecorderServiceManager;
import sk.selrera.riderecorder.camera.RecordingFiles;

public class ProxyServiceStarter extends Service
  implements SensorEventListener
{
  private Long lastEventTime;
  private int shakeCount = 0;

  /**
   * Events closer together than this many milliseconds reset the count instead of adding to it.
   */
  private Long minGapMs = Long.valueOf(40L);
  private SensorManager sensorManager;
  private Sensor sensor;
  /**
   * Stays null until a start intent carries the proxy_service extra.
   */
  Boolean proxyEnabled = null;
  
  public void onAccuracyChanged(Sensor sensor, int accuracy){
  }

  public IBinder onBind(Intent intent){
    return null;
  }

  public void onDestroy(){
    this.sensorManager.unregisterListener(this);
    super.onDestroy();
  }

  public void onSensorChanged(SensorEvent event){
    long now = new Date().getTime();
    // count proximity events that follow each other within 400 ms but not faster than minGapMs
    if ((this.lastEventTime == null) || (now - 400L >= this.lastEventTime) || (this.minGapMs.longValue() >= now - this.lastEventTime.longValue())){
      this.lastEventTime = Long.valueOf(now);
      this.shakeCount = 0;
    }
    else{
      this.shakeCount = (1 + this.shakeCount);
      this.lastEventTime = Long.valueOf(now);
      if (this.shakeCount == 4){
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if(!CameraRecorder.isRecording()){
        	// Two pulses mean recording was not running; one 300 ms pulse means it was. Either is
        	// used only from HONEYCOMB on, which is the level Vibrator.hasVibrator needs.
        	long[] pattern = {100L, 300L, 100L, 300L};
        	 if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && 
        			  (vibrator.hasVibrator())){
        			 vibrator.vibrate(pattern, -1);
        			 }
        }
        else{	
        	 if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && 
       			  (vibrator.hasVibrator())){
        			 vibrator.vibrate(300L);
        	 }
        }
        this.shakeCount = 0;
        // preview_enable is saved before RecorderServiceManager is started with the PREVIEWMODE
        // extra.
        CameraRecorder.settings.setProperty("preview_enable", "true");
        RecordingFiles.saveConfig(CameraRecorder.settings);
        Intent intent = new Intent(this, RecorderServiceManager.class);
        intent.putExtra("PREVIEWMODE", true);
        startService(intent);
      }
    }
  }

  public void onStart(Intent intent, int startId){
    super.onStart(intent, startId);
    // The sensor is registered only when a start intent enabled proxying; otherwise sensorManager
    // stays unset.
    if(this.proxyEnabled != null && this.proxyEnabled){
      this.sensorManager = ((SensorManager)getSystemService(SENSOR_SERVICE));
      this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
      this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
  }

  public int onStartCommand(Intent intent, int flags, int startId){
	  if(intent != null){
		  if(intent.getExtras().containsKey("proxy_service"))
			  this.proxyEnabled = Boolean.valueOf(intent.getExtras().getBoolean("proxy_service"));  
	  }
	  // Stops only on an explicit false; a null flag keeps the service running without a listener.
	  if(this.proxyEnabled!= null && !this.proxyEnabled)
		  stopSelf();
	  return super.onStartCommand(intent, flags, startId);
  }
}
