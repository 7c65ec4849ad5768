/*
 * Rebuilds a LocationConfig from a parcel in the exact order LocationConfig.writeToParcel writes
 * it. It starts from the no-argument constructor, so any field not read keeps that constructor's
 * default, and any read failure returns null.
 */
package com.norbelix.mobile.lbs.location;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationOptionCreator implements Parcelable.Creator {
   public LocationConfig readLocationOption(Parcel in) {
      LocationConfig option = null;

      try {
         option = new LocationConfig();
         // An ordinal outside LocationMode.values() throws here and the whole read returns null.
         option.mode = LocationMode.values()[in.readInt()];
         // Assigned directly, so setInterval's clamping is not applied to the received value.
         option.interval = in.readInt();
         option.distance = in.readFloat();
         option.timeout = in.readInt();
         option.cacheEnabled = in.readInt() != 0;
         option.addressEnabled = in.readInt() != 0;
         option.satelliteEnabled = in.readInt() != 0;
         option.gpsOnly = in.readInt() != 0;
         option.poiEnabled = in.readInt() != 0;
         option.needDeviceInfo = in.readInt() != 0;
         option.gpsEnabled = in.readInt() != 0;
         option.compassEnabled = in.readInt() != 0;
         option.enabled = in.readInt() != 0;
         option.deferred = in.readInt() != 0;
         option.networkActive = in.readInt() != 0;
         option.delaySeconds = in.readInt();
         option.active = in.readInt() != 0;
      } catch (Exception e) {
         e.printStackTrace();
         option = null;
      }

      return option;
   }

   public LocationConfig[] newLocationOptionArray(int size) {
      LocationConfig[] result = null;

      try {
         result = new LocationConfig[size];
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   public Object createFromParcel(Parcel in) {
      return this.readLocationOption(in);
   }

   public Object[] newArray(int size) {
      return this.newLocationOptionArray(size);
   }
}
