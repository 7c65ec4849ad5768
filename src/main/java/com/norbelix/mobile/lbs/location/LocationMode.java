/*
 * Locating modes; the ordinal is parceled, so declaration order is part of that format.
 */
package com.norbelix.mobile.lbs.location;

public enum LocationMode {
   Hight_Accuracy,
   Battery_Saving,
   Device_Sensors,
   Fused;
}
