/*
 * STAND-IN for the location SDK's native library libqhapplocation (its JNI class InnLooperThread),
 * which cannot be had. Only the call the SDK makes is here, written in Java: the WGS84 -> GCJ-02
 * projection, from the publicly published formula (Krasovsky ellipsoid offsets).
 */
package com.norbelix.mobile.lbs.location;

final class InnLooperThread {
   private static final double A = 6378245.0D;
   private static final double EE = 0.00669342162296594323D;

   private InnLooperThread() {
   }

   /**
    * coords = {lon, lat, outLon, outLat}: projects the WGS84 point in [0], [1] and writes the
    * GCJ-02 point to [2], [3]. Returns false, writing nothing, for a point outside China, where
    * the projection does not apply.
    */
   static boolean nativeProjectWgs84ToGcj02(double[] coords) {
      if(coords == null || coords.length < 4) {
         return false;
      }
      double lon = coords[0];
      double lat = coords[1];
      if(lon < 72.004D || lon > 137.8347D || lat < 0.8293D || lat > 55.8271D) {
         return false;
      }
      double dLat = transformLat(lon - 105.0D, lat - 35.0D);
      double dLon = transformLon(lon - 105.0D, lat - 35.0D);
      double radLat = lat / 180.0D * Math.PI;
      double magic = Math.sin(radLat);
      magic = 1 - EE * magic * magic;
      double sqrtMagic = Math.sqrt(magic);
      dLat = (dLat * 180.0D) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
      dLon = (dLon * 180.0D) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
      coords[2] = lon + dLon;
      coords[3] = lat + dLat;
      return true;
   }

   private static double transformLat(double x, double y) {
      double ret = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x));
      ret += (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI)) * 2.0D / 3.0D;
      ret += (20.0D * Math.sin(y * Math.PI) + 40.0D * Math.sin(y / 3.0D * Math.PI)) * 2.0D / 3.0D;
      ret += (160.0D * Math.sin(y / 12.0D * Math.PI) + 320.0D * Math.sin(y * Math.PI / 30.0D)) * 2.0D / 3.0D;
      return ret;
   }

   private static double transformLon(double x, double y) {
      double ret = 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x));
      ret += (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI)) * 2.0D / 3.0D;
      ret += (20.0D * Math.sin(x * Math.PI) + 40.0D * Math.sin(x / 3.0D * Math.PI)) * 2.0D / 3.0D;
      ret += (150.0D * Math.sin(x / 12.0D * Math.PI) + 300.0D * Math.sin(x / 30.0D * Math.PI)) * 2.0D / 3.0D;
      return ret;
   }
}
