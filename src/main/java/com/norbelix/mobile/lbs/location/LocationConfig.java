/*
 * Holds the locating options a client sends to LocationService and carries them across the binder
 * as a Parcelable. Both constructors fill the same defaults and then pass the default interval
 * through setInterval, so the starting interval is clamped for the chosen mode. writeToParcel
 * writes the mode ordinal, the numbers and each boolean as an int in a fixed order that
 * LocationOptionCreator reads back field by field.
 */
package com.norbelix.mobile.lbs.location;

import android.os.Parcel;
import android.os.Parcelable;

public final class LocationConfig implements Parcelable {
   /**
    * Public and not final: changing it moves both the default interval and the Battery_Saving
    * floor used by setInterval.
    */
   public static int DEFAULT_INTERVAL = 3000;
   public static int MIN_INTERVAL = 1000;
   /**
    * Marks that no interval was requested; isIntervalSet compares against it.
    */
   private static int NO_INTERVAL_VALUE = 2147383647;
   public static final Creator<LocationConfig> CREATOR = new LocationOptionCreator();
   LocationMode mode;
   int interval;
   float distance;
   int timeout;
   boolean cacheEnabled;
   boolean addressEnabled;
   boolean satelliteEnabled;
   boolean gpsOnly;
   boolean reverseGeocodeEnabled;
   boolean poiEnabled;
   boolean needDeviceInfo;
   boolean gpsEnabled = true;
   boolean compassEnabled = false;
   /** An engine starts its providers only for an enabled config. */
   boolean enabled = true;
   /** A deferred config registers without asking for a first single fix. */
   boolean deferred = false;
   /** Allows the position server and the local hotspot cache. */
   boolean networkActive = true;
   /** Compass sampling period in seconds. */
   int delaySeconds = 1;
   /** An active client keeps network locating while the screen is off. */
   boolean active = false;

   public LocationConfig() {
      // The mode is assigned twice; Hight_Accuracy is the value kept, so setInterval below clamps
      // against MIN_INTERVAL.
      this.mode = LocationMode.Battery_Saving;
      this.interval = DEFAULT_INTERVAL;
      this.distance = 0.0F;
      this.timeout = 300;
      this.cacheEnabled = true;
      this.addressEnabled = true;
      this.satelliteEnabled = false;
      this.gpsOnly = false;
      this.reverseGeocodeEnabled = true;
      this.poiEnabled = true;
      this.needDeviceInfo = true;
      this.mode = LocationMode.Hight_Accuracy;
      this.setInterval(DEFAULT_INTERVAL);
   }

   public LocationConfig(LocationMode mode) {
      this.mode = LocationMode.Battery_Saving;
      this.interval = DEFAULT_INTERVAL;
      this.distance = 0.0F;
      this.timeout = 300;
      this.cacheEnabled = true;
      this.addressEnabled = true;
      this.satelliteEnabled = false;
      this.gpsOnly = false;
      this.reverseGeocodeEnabled = true;
      this.poiEnabled = true;
      this.needDeviceInfo = true;
      this.mode = mode;
      this.setInterval(DEFAULT_INTERVAL);
   }

   /**
    * -1 stores NO_INTERVAL_VALUE; any other value is raised to DEFAULT_INTERVAL under
    * Battery_Saving or to MIN_INTERVAL otherwise, so with the defaults 500 becomes 3000 or 1000
    * and 5000 stays 5000.
    */
   public void setInterval(int interval) {
      if(interval == -1) {
         this.interval = NO_INTERVAL_VALUE;
      } else {
         this.interval = interval;
         if(this.mode == LocationMode.Battery_Saving) {
            if(this.interval < DEFAULT_INTERVAL) {
               this.interval = DEFAULT_INTERVAL;
            }
         } else if(this.interval < MIN_INTERVAL) {
            this.interval = MIN_INTERVAL;
         }
      }

   }

   public void setNeedDeviceInfo(boolean needDeviceInfo) {
      this.needDeviceInfo = needDeviceInfo;
   }

   public boolean isNeedDeviceInfo() {
      return this.needDeviceInfo;
   }

   /**
    * Inverted flag: passing true turns the cache off, and LocationClient2.stopService then unbinds
    * without stopping the service.
    */
   public void setCacheDisabled(boolean disabled) {
      this.cacheEnabled = !disabled;
   }

   public void setCompassEnabled(boolean enabled) {
      this.compassEnabled = enabled;
   }

   public boolean isAddressEnabled() {
      return this.addressEnabled;
   }

   /**
    * False only while the interval holds NO_INTERVAL_VALUE, as after setInterval(-1).
    */
   boolean isIntervalSet() {
      return this.interval != NO_INTERVAL_VALUE;
   }

   public int getInterval() {
      return this.interval;
   }

   public int describeContents() {
      return 0;
   }

   public LocationMode getMode() {
      return this.mode;
   }

   public boolean isGpsOnly() {
      return this.gpsOnly;
   }

   public float getDistance() {
      return this.distance;
   }

   public int getTimeout() {
      return this.timeout;
   }

   public boolean isPoiEnabled() {
      return this.poiEnabled;
   }

   public boolean isGpsEnabled() {
      return this.gpsEnabled;
   }

   public boolean isCompassEnabled() {
      return this.compassEnabled;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public boolean isDeferred() {
      return this.deferred;
   }

   public boolean isNetworkActive() {
      return this.networkActive;
   }

   public int getDelaySeconds() {
      return this.delaySeconds;
   }

   /**
    * This write order and the read order in LocationOptionCreator must change together;
    * reverseGeocodeEnabled is not written, so a read copy keeps the constructor's value.
    */
   public void writeToParcel(Parcel out, int flags) {
      try {
         // The ordinal ties the parcel to LocationMode's declaration order.
         out.writeInt(this.mode.ordinal());
         out.writeInt(this.interval);
         out.writeFloat(this.distance);
         out.writeInt(this.timeout);
         out.writeInt(this.cacheEnabled?1:0);
         out.writeInt(this.addressEnabled?1:0);
         out.writeInt(this.satelliteEnabled?1:0);
         out.writeInt(this.gpsOnly?1:0);
         out.writeInt(this.poiEnabled?1:0);
         out.writeInt(this.needDeviceInfo?1:0);
         out.writeInt(this.gpsEnabled?1:0);
         out.writeInt(this.compassEnabled?1:0);
         out.writeInt(this.enabled?1:0);
         out.writeInt(this.deferred?1:0);
         out.writeInt(this.networkActive?1:0);
         out.writeInt(this.delaySeconds);
         out.writeInt(this.active?1:0);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
