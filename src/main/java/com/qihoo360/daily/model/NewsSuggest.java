/*
 * Parcelable wrapper around a single name string, so that the splash text can travel inside an
 * Intent or Bundle.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The suggested news text of the start data (QdData), shown by the splash screen.
 */
public class NewsSuggest implements Parcelable {
    public static final Parcelable.Creator<NewsSuggest> CREATOR = new Parcelable.Creator<NewsSuggest>() {
        @Override
        public NewsSuggest createFromParcel(Parcel in) {
            return new NewsSuggest(in);
        }

        @Override
        public NewsSuggest[] newArray(int size) {
            return new NewsSuggest[size];
        }
    };

    private String name;

    public NewsSuggest() {
    }

    /**
     * Reads the one string written by writeToParcel; if a field is added, both methods must change
     * in the same order.
     */
    NewsSuggest(Parcel in) {
        name = in.readString();
    }

    /**
     * Read-only; the value comes from a parcel or from code that fills the field directly, since
     * there is no setter.
     */
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
