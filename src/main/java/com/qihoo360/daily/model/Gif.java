/*
 * Adds no fields or methods to Info, so all of its state and parceling come from Info.
 */
package com.qihoo360.daily.model;

import android.os.Parcelable;

public class Gif extends Info implements Parcelable {
}
