/*
 * Holds a title and an image URL, converts to and from JSON through the app-wide Gson instance,
 * and moves across Android Parcels. parseWiki and toString both go through Application.getGson().
 * writeToParcel and the package-private Parcel constructor, called by WikiCreator, handle title
 * before imgurl.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.util.TextUtil;

import java.lang.reflect.Type;

public class Wiki implements Parcelable {
    public static final Parcelable.Creator<Wiki> CREATOR = new WikiCreator();

    private String title;
    private String imgurl;

    public Wiki() {

    }

    Wiki(Parcel in) {
        title = in.readString();
        imgurl = in.readString();
    }

    /**
     * Returns null when jsonString is null or empty or when parsing throws; callers must check for
     * null.
     */
    public static Wiki parseWiki(String jsonString) {
        Wiki wiki = null;

        if (!TextUtil.isNullOrEmpty(jsonString)) {
            try {
                // The WikiTypeToken subclass captures Wiki as a runtime Type for Gson; a new token
                // is made on each call.
                Type objectType = new WikiTypeToken().getType();
                wiki = (Wiki) Application.getGson().fromJson(jsonString, objectType);
            } catch (Exception e) {
                // Any parse failure, such as malformed JSON, is printed and turned into a null
                // result instead of propagating.
                wiki = null;
                e.printStackTrace();
            }
        }

        return wiki;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getTitle() {
        return title;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Renders this object as JSON through the same shared Gson that parseWiki reads with.
        return Application.getGson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(title);
        dest.writeString(imgurl);
    }

}
