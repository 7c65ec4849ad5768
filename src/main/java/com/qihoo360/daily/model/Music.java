/*
 * Declares its own CREATOR so that reading a Music from a Parcel yields a Music rather than the
 * parent type, while the field layout of the parcel stays entirely with In_music.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The music of a daily edition; the same url/title/id record as In_music, with its own CREATOR so
 * that it unparcels as a Music.
 */
public class Music extends In_music {
    public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    public Music() {
    }

    /**
     * All parcel reading is done by In_music, so this stays compatible with whatever order the
     * parent writes; a field added here would need its own read and write.
     */
    public Music(Parcel in) {
        super(in);
    }
}
