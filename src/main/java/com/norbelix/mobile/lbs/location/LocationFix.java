/*
 * A Location subclass that adds a status, a source, its own elapsed-time stamp and a
 * comma-separated extra-info string, and travels between processes through
 * ExtendedLocationCreator. The extra info is split on first access and the split is dropped
 * whenever setExtraInfo runs, including through copyFrom.
 */
package com.norbelix.mobile.lbs.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbelix.mobile.lbs.support.LbsLog;

public final class LocationFix extends Location implements Parcelable {
   public static final Creator<LocationFix> CREATOR = new ExtendedLocationCreator();
   private String extraInfo;
   private String[] extraParts;
   private String partsCache;
   private int status = 0;
   private int source = 0;
   /**
    * Stamped at construction from LbsLog and replaced by copies and parcel reads;
    * getElapsedRealtimeNanos returns this field rather than the base Location's value.
    */
   long elapsedNanos = 0L;

   public LocationFix(LocationFix location) {
      // super(location) copies the base fields; copyFrom then adds the fields the base class does
      // not hold.
      super(location);
      this.copyFrom(location);
   }

   public LocationFix(String provider) {
      super(provider);
      this.elapsedNanos = LbsLog.elapsedRealtimeNanos();
   }

   public static double distanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
      float[] results = new float[1];
      Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
      // Only the first result, the distance, is requested and returned.
      return (double)results[0];
   }

   /**
    * No extra info, or an index past the split's end, yields an empty string: for "a,b,c" index 0
    * gives "a" and index 5 gives ""; split also drops trailing empty fields.
    */
   private String getPart(int index) {
      String result = "";
      if(this.extraInfo != null) {
         if(this.extraParts == null) {
            this.extraParts = this.extraInfo.split(",");
         }

         if(this.extraParts.length > index) {
            result = this.extraParts[index];
         }
      }

      return result;
   }

   public int getStatus() {
      return this.status;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public void copyFrom(LocationFix location) {
      super.set(location);
      this.status = location.status;
      this.source = location.source;
      this.elapsedNanos = location.elapsedNanos;
      this.setExtraInfo(location.extraInfo);
   }

   public void setExtraInfo(String info) {
      this.extraInfo = info;
      this.extraParts = null;
      this.partsCache = null;
   }

   public String getSixthPart() {
      return this.getPart(5);
   }

   public void setSource(int source) {
      this.source = source;
   }

   public String getFirstPart() {
      return this.getPart(0);
   }

   public String getSecondPart() {
      return this.getPart(1);
   }

   public String getThirdPart() {
      return this.getPart(2);
   }

   public long getElapsedRealtimeNanos() {
      return this.elapsedNanos;
   }

   public void setElapsedRealtimeNanos(long nanos) {
      this.elapsedNanos = nanos;
   }

   public void writeToParcel(Parcel out, int flags) {
      try {
         super.writeToParcel(out, flags);
         out.writeInt(this.status);
         out.writeInt(this.source);
         out.writeLong(this.elapsedNanos);
         out.writeString(this.extraInfo);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
