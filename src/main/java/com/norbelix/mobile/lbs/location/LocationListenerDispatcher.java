/*
 * Receives callbacks from the service and hands them to the owning LocationClient2's listeners.
 * Each public on method checks isMainThread: on the handler's thread, or when the client has no
 * handler, it dispatches at once; otherwise it posts a Dispatch task so listeners run on the
 * handler's thread. Each dispatch method holds LocationClient2.lock while it walks the listener
 * list, and catches each listener's exception so the rest are still called.
 */
package com.norbelix.mobile.lbs.location;

class LocationListenerDispatcher extends InnLocationListenerStub {
   final LocationClient2 client;

   LocationListenerDispatcher(LocationClient2 client) {
      this.client = client;
   }

   void dispatchCompass(float z) {
      // Same body as LocationClient2.onCompassChanged, but serving compass values that come from
      // the service.
      synchronized(LocationClient2.lock) {
         try {
            for(int i = 0; i < this.client.listeners.size(); ++i) {
               LocationListener2 listener = (LocationListener2)this.client.listeners.get(i);

               try {
                  listener.onReceiveCompass(z);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   void dispatchLocation(LocationFix location) {
      synchronized(LocationClient2.lock) {
         try {
            // The first non-null fix is copied into a new object and later ones overwrite that
            // object, so lastLocation keeps one identity; a null fix leaves it untouched but is
            // still passed to listeners.
            if(location != null && this.client.lastLocation == null) {
               this.client.lastLocation = new LocationFix(location);
            } else if(location != null) {
               this.client.lastLocation.copyFrom(location);
            }

            // Listeners get the argument, not lastLocation, so changes to the object they receive
            // do not reach the cached fix.
            for(int i = 0; i < this.client.listeners.size(); ++i) {
               LocationListener2 listener = (LocationListener2)this.client.listeners.get(i);

               try {
                  listener.onReceiveLocation(location);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   void dispatchProviderStatus(String provider, int status) {
      synchronized(LocationClient2.lock) {
         int mappedStatus;
         // Raw status 1 becomes 0, 2 becomes 1, and any other value becomes 2; for example 5
         // arrives as 2.
         switch(status) {
         case 1:
            mappedStatus = 0;
            break;
         case 2:
            mappedStatus = 1;
            break;
         default:
            mappedStatus = 2;
         }

         try {
            for(int i = 0; i < this.client.listeners.size(); ++i) {
               LocationListener2 listener = (LocationListener2)this.client.listeners.get(i);

               try {
                  listener.onProviderStatusChanged("gps", mappedStatus);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   void dispatchProviderService(String provider, boolean enabled) {
      synchronized(LocationClient2.lock) {
         try {
            for(int i = 0; i < this.client.listeners.size(); ++i) {
               LocationListener2 listener = (LocationListener2)this.client.listeners.get(i);

               try {
                  listener.onProviderServiceChanged("gps", enabled);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   final void dispatchGpsSatellites(int satellites) {
      synchronized(LocationClient2.lock) {
         try {
            for(int i = 0; i < this.client.listeners.size(); ++i) {
               LocationListener2 listener = (LocationListener2)this.client.listeners.get(i);

               try {
                  listener.onGpsSatelliteStatusChanged(satellites);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   final void dispatchLocationError(int errorCode) {
      synchronized(LocationClient2.lock) {
         try {
            for(int i = 0; i < this.client.listeners.size(); ++i) {
               LocationListener2 listener = (LocationListener2)this.client.listeners.get(i);

               try {
                  listener.onLocationError(errorCode);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public void onReceiveCompass(float z) {
      // Runs on whatever thread the service calls on; posting keeps listener code on the client's
      // Looper thread when that differs.
      if(this.client.isMainThread()) {
         this.dispatchCompass(z);
      } else {
         // handler is non-null here, since isMainThread returns true whenever it is null.
         this.client.handler.post(new DispatchCompassTask(this, z));
      }

   }

   public void onGpsSatelliteStatusChanged(int satellites) {
      if(this.client.isMainThread()) {
         this.dispatchGpsSatellites(satellites);
      } else {
         this.client.handler.post(new DispatchGpsSatellitesTask(this, satellites));
      }

   }

   public void onReceiveLocation(LocationFix location) {
      if(this.client.isMainThread()) {
         this.dispatchLocation(location);
      } else {
         // Only this posted path copies the fix; the direct path passes the caller's object on to
         // dispatchLocation.
         this.client.handler.post(new DispatchLocationTask(this, location));
      }

   }

   public void onProviderStatusChanged(String provider, int status) {
      if(this.client.isMainThread()) {
         this.dispatchProviderStatus(provider, status);
      } else {
         this.client.handler.post(new DispatchProviderStatusTask(this, provider, status));
      }

   }

   public void onProviderServiceChanged(String provider, boolean enabled) {
      if(this.client.isMainThread()) {
         this.dispatchProviderService(provider, enabled);
      } else {
         this.client.handler.post(new DispatchProviderServiceTask(this, provider, enabled));
      }

   }

   public void onLocationError(int errorCode) {
      if(this.client.isMainThread()) {
         this.dispatchLocationError(errorCode);
      } else {
         this.client.handler.post(new DispatchLocationErrorTask(this, errorCode));
      }

   }
}
