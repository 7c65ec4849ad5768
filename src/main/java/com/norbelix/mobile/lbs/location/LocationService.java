/*
 * Android service that owns one location engine and the binder clients use to drive it. onCreate
 * builds the LocationServiceImpl binder and the LocationClient engine with the application context
 * and registers a receiver for screen on and off; onDestroy releases the engine asynchronously and
 * unregisters that receiver. If building the binder fails, onBind returns null; if only the engine
 * fails, the binder methods skip their work because they check locationEngine first.
 */
package com.norbelix.mobile.lbs.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.norbelix.mobile.lbs.support.LbsLog;

public class LocationService extends Service {
   private LocationServiceImpl binder = null;
   LocationClient locationEngine = null;
   private ScreenStateReceiver screenReceiver = null;

   public IBinder onBind(Intent intent) {
      Log.d("qhLocation", "onBind()" + binder);
      return binder;
   }

   public void onCreate() {
      super.onCreate();
      Context context = this.getApplicationContext();

      try {
         this.binder = new LocationServiceImpl(this);
         this.locationEngine = new LocationClient(context);
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         // Registration failures are logged only in debug mode and do not stop service creation.
         this.screenReceiver = new ScreenStateReceiver(this);
         IntentFilter filter = new IntentFilter();
         filter.addAction("android.intent.action.SCREEN_ON");
         filter.addAction("android.intent.action.SCREEN_OFF");
         context.registerReceiver(this.screenReceiver, filter);
      } catch (Exception e) {
         if(LbsLog.enabled) {
            Log.d("qhLocation", "registerReceiver error:" + e.getMessage());
         }
      }

      Log.d("qhLocation", "onCreate():" + this.binder);
   }

   public void onDestroy() {
      Log.d("qhLocation", "begin onDestroy()");
      super.onDestroy();

      try {
         // Throws, and is caught, when onCreate could not build the engine.
         this.locationEngine.releaseAsync();
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         Context context = this.getApplicationContext();
         context.unregisterReceiver(this.screenReceiver);
      } catch (Exception e) {
         if(LbsLog.enabled) {
            Log.d("qhLocation", "unregisterReceiver error:" + e.getMessage());
         }
      }

      Log.d("qhLocation", "onDestroy()");
   }

   public int onStartCommand(Intent intent, int flags, int startId) {
      super.onStartCommand(intent, flags, startId);
      // START_NOT_STICKY
      return 2;
   }

   public boolean onUnbind(Intent intent) {
      Log.d("qhLocation", "onUnbind()");
      return super.onUnbind(intent);
   }
}
