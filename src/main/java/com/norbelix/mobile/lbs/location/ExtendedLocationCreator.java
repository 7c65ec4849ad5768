/*
 * Rebuilds a LocationFix from a parcel written by LocationFix.writeToParcel: the base Location
 * first, then status, source, elapsed nanoseconds and the extra-info string, in that order. Any
 * read failure is printed and yields null instead of an exception.
 */
package com.norbelix.mobile.lbs.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

final class ExtendedLocationCreator implements Parcelable.Creator {
   public LocationFix readLocation(Parcel in) {
      LocationFix location = null;

      try {
         Location base = (Location)Location.CREATOR.createFromParcel(in);
         int status = in.readInt();
         int source = in.readInt();
         long elapsedNanos = in.readLong();
         String extraInfo = in.readString();
         // The provider constructor stamps elapsedNanos with the current time; the parceled value
         // assigned after it replaces that stamp.
         location = new LocationFix(base.getProvider());
         location.setSource(source);
         location.setStatus(status);
         location.elapsedNanos = elapsedNanos;
         location.set(base);
         location.setExtraInfo(extraInfo);
      } catch (Exception e) {
         e.printStackTrace();
         location = null;
      }

      return location;
   }

   public LocationFix[] newLocationArray(int size) {
      return new LocationFix[size];
   }

   public Object createFromParcel(Parcel in) {
      return this.readLocation(in);
   }

   public Object[] newArray(int size) {
      return this.newLocationArray(size);
   }
}
