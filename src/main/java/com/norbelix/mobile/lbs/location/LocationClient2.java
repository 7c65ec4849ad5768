/*
 * Starts and binds LocationService, keeps the app's location listeners and relays service events
 * to them. Once LocationServiceConnection receives the binder, it configures the service and, if
 * listeners exist, registers one LocationListenerDispatcher under this client's random session id.
 * Adding a listener registers if not yet registered, removing the last one stops locating, and
 * stopLocation clears listeners and unbinds. Shared fields are guarded by the static lock, which
 * the dispatcher and the connection also take.
 */
package com.norbelix.mobile.lbs.location;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norbelix.mobile.lbs.support.LbsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class LocationClient2 implements CompassListener {
   private Context context = null;
   /**
    * Set by LocationServiceConnection on connect and cleared on disconnect or unbind; while null,
    * remote calls are skipped.
    */
   ILocationService remoteService = null;
   private LocationServiceConnection serviceConnection = null;
   private boolean serviceStarted = false;
   private LocationConfig locationOption = null;
   /**
    * Latest non-null fix seen by the dispatcher; after the first one the same object is
    * overwritten in place.
    */
   LocationFix lastLocation = null;
   String userId = null;
   String apiKey = null;
   List<LocationListener2> listeners = new ArrayList();
   /**
    * Set by registerListener before its startLocating call, so it stays set even if that call
    * throws; while set, registerListener does nothing.
    */
   private LocationListenerDispatcher listenerStub = null;
   /**
    * Null when the client was built on a thread without a Looper; events are then delivered on the
    * calling thread.
    */
   Handler handler;
   String channel;
   /**
    * The service keys its forwarding listener by this id, so each client instance is one session.
    */
   private String sessionId;
   /**
    * Static, so every client in the process shares this one monitor.
    */
   static Object lock = new Object();

   public LocationClient2(Context context, LocationConfig option) {
      try {
         // new Handler() binds to the current thread's Looper and throws without one, hence the
         // null handler in that case.
         if(Looper.myLooper() != null) {
            this.initialize(context, option, new Handler());
         } else {
            this.initialize(context, option, (Handler)null);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void initialize(Context context, LocationConfig option, Handler handler) {
      this.context = context;
      if(handler != null) {
         this.handler = handler;
      } else {
         this.handler = null;
      }

      this.sessionId = UUID.randomUUID().toString();
      this.setLocationOption(option);
   }

   private boolean isServiceRunning(String serviceName) {
      boolean isRunning = false;
      ActivityManager activityManager = (ActivityManager)this.context.getSystemService("activity");
      List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

      for(int i = 0; i < serviceList.size(); ++i) {
         if(serviceName.equals(serviceList.get(i).service.getClassName())) {
            isRunning = true;
            break;
         }
      }

      return isRunning;
   }

   final boolean isMainThread() {
      boolean result;
      // True only on the handler's Looper thread; with no handler every thread counts, so the
      // dispatcher never posts.
      if(this.handler != null) {
         if(Thread.currentThread().equals(this.handler.getLooper().getThread())) {
            result = true;
         } else {
            result = false;
         }
      } else {
         result = true;
      }

      return result;
   }

   final void loadAppInfo() {
      synchronized(lock) {
         // The manifest is read only while an id or key is still null, so non-null values from
         // setAuthInfo are kept.
         if(this.userId == null || this.apiKey == null) {
            try {
               PackageManager packageManager = this.context.getPackageManager();
               // Flag 128 requests the meta-data bundle; if that bundle is absent, getString
               // throws, the catch prints it and both values fall through to the empty-string
               // defaults.
               ApplicationInfo ai = packageManager.getApplicationInfo(this.context.getPackageName(), 128);
               this.userId = ai.metaData.getString("com.qihoo.lbs.USERID");
               this.apiKey = ai.metaData.getString("com.qihoo.lbs.KEY");
               Log.d("qhLocation", "id:" + this.userId);
            } catch (Exception e) {
               e.printStackTrace();
            }

            // Missing values become empty strings so configure never receives null.
            if(this.userId == null) {
               this.userId = "";
            }

            if(this.apiKey == null) {
               this.apiKey = "";
            }
         }

      }
   }

   final void registerListener() {
      synchronized(lock) {
         // Without a connected service this returns; onServiceConnected calls it again once the
         // binder arrives.
         if(this.listenerStub == null && this.remoteService != null) {
            try {
               this.listenerStub = new LocationListenerDispatcher(this);
               this.remoteService.startLocating(this.locationOption, this.sessionId, this.listenerStub);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   private void unregisterListener() {
      synchronized(lock) {
         if(this.listenerStub != null) {
            try {
               if(this.remoteService != null) {
                  this.remoteService.stopLocating(this.sessionId);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            // Cleared even when stopLocating failed, so the next registerListener creates and
            // sends a new stub.
            this.listenerStub = null;
         }

      }
   }

   private void onListenerAdded() {
   }

   private void onListenersEmpty() {
   }

   public void start() {
      this.startService(LocationService.class);
   }

   public void onCompassChanged(float z) {
      synchronized(lock) {
         for(int i = 0; i < this.listeners.size(); ++i) {
            LocationListener2 listener = (LocationListener2)this.listeners.get(i);

            try {
               listener.onReceiveCompass(z);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   public void setLocationOption(LocationConfig option) {
      synchronized(lock) {
         this.locationOption = option;

         try {
            // Only a session already registered is restarted with the new option; the service
            // reuses its forwarding listener for the same id.
            if(this.listenerStub != null && this.remoteService != null) {
               try {
                  this.remoteService.startLocating(this.locationOption, this.sessionId, this.listenerStub);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public void addListener(LocationListener2 listener) {
      synchronized(lock) {
         if(listener != null) {
            try {
               // No duplicate check: a listener added twice is called twice per event and needs
               // two removals.
               this.listeners.add(listener);
               this.onListenerAdded();
               this.registerListener();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   public void startService(Class<?> serviceClass) {
      synchronized(lock) {
         if(this.context != null && !this.serviceStarted) {
            boolean notFound = false;

            try {
               Intent intent = new Intent(this.context, serviceClass);
               // The service is started only if not already running; Context.startService returns
               // null when the component cannot be found.
               if(!this.isServiceRunning(serviceClass.getName()) && this.context.startService(intent) == null) {
                  notFound = true;
               }

               if(this.serviceConnection == null) {
                  this.serviceConnection = new LocationServiceConnection(this);
                  // Flag 1 is BIND_AUTO_CREATE; the binder arrives later in
                  // LocationServiceConnection, not during this call.
                  this.context.bindService(intent, this.serviceConnection, 1);
               }

               if(this.listeners.size() > 0) {
                  this.onListenerAdded();
               }

               // Reached only without an exception, so a failed attempt leaves serviceStarted
               // false and can be retried.
               this.serviceStarted = true;
            } catch (Exception e) {
               e.printStackTrace();
            }

            if(notFound) {
               Log.e("qhLocation", "service not found:" + serviceClass + ".");
            }
         }

      }
   }

   public void setAuthInfo(String uid, String key) {
      synchronized(lock) {
         this.userId = uid;
         this.apiKey = key;
      }
   }

   public void setDebugMode(boolean debug) {
      LbsLog.enabled = debug;
   }

   public void stopLocation() {
      this.stopService(LocationService.class);
   }

   public void removeListener(LocationListener2 listener) {
      synchronized(lock) {
         if(listener != null) {
            try {
               // Removes one entry matched by equals; locating stops only when the list becomes
               // empty.
               this.listeners.remove(listener);
               if(this.listeners.size() == 0) {
                  this.unregisterListener();
                  this.onListenersEmpty();
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   public void stopService(Class<?> serviceClass) {
      synchronized(lock) {
         if(this.serviceStarted) {
            try {
               // The session is stopped before unbinding because stopLocating needs the
               // remoteService that unbinding clears.
               this.listeners.clear();
               this.onListenersEmpty();
               this.unregisterListener();
               if(this.serviceConnection != null && this.context != null) {
                  this.context.unbindService(this.serviceConnection);
                  this.serviceConnection = null;
                  this.remoteService = null;
               }

               // The service is stopped only with the cache enabled, otherwise just unbound;
               // locationOption must be non-null here, or the outer catch leaves serviceStarted
               // true.
               if(this.locationOption.cacheEnabled && this.context != null) {
                  try {
                     Intent intent = new Intent(this.context, serviceClass);
                     this.context.stopService(intent);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               this.serviceStarted = false;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   public String getVersion() {
      return LbsLog.getVersion();
   }
}
