/*
 * Holds a title string and an int hot value as a Parcelable. A static parser builds an instance
 * from JSON, and toString turns the object back into JSON; both use the Gson instance from
 * Application.getGson().
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.util.TextUtil;

import java.lang.reflect.Type;

public class SubTitle implements Parcelable {
    private String title;//话题名称
    private int hot;//话题热度

    SubTitle(Parcel in) {
        title = in.readString();
        hot = in.readInt();
    }

    public SubTitle() {
    }

    public static final Creator<SubTitle> CREATOR = new Creator<SubTitle>() {
        @Override
        public SubTitle createFromParcel(Parcel in) {
            return new SubTitle(in);
        }

        @Override
        public SubTitle[] newArray(int size) {
            return new SubTitle[size];
        }
    };

    /**
     * Returns null when json is null or empty, or when Gson throws while parsing, so callers must
     * check for null. For example, parseWiki("") returns null without calling Gson.
     */
    public static SubTitle parseWiki(String json) {
        SubTitle wiki = null;
        boolean notNullOrEmpty = !TextUtil.isNullOrEmpty(json);
        if (notNullOrEmpty) {
            try {
                // wikk百科
                Type type = new TypeToken<SubTitle>() {
                }.getType();
                wiki = Application.getGson().fromJson(json, type);
            } catch (Exception e) {
                // The exception is only printed and then swallowed, leaving wiki null.
                e.printStackTrace();
            }
        }
        return wiki;
    }

    public int getHot() {
        return hot;
    }

    public String getTitle() {
        return title;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.hot);
    }

    @Override
    public String toString() {
        // Gson writes the field names, so a title "x" with hot 3 prints as {"title":"x","hot":3}.
        return Application.getGson().toJson(this);
    }
}
