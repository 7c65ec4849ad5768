/*
 * Parcelable result of a comment query: two lists of Comment named time and hot, plus an int total
 * for each. The totals are separate fields, not derived from the list sizes, so they can differ
 * from them. Lists and totals cross the Parcel in a fixed order shared by the constructor and
 * writeToParcel.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentResponse implements Parcelable {
    private ArrayList<Comment> time;
    private ArrayList<Comment> hot;
    private int hot_total;
    private int time_total;

    public CommentResponse() {
    }

    /**
     * Reads the time list, the hot list, hot_total and then time_total, matching writeToParcel.
     * Comment's class loader is needed to unmarshal the elements. A list written as null is read
     * back as null, not as an empty list.
     */
    CommentResponse(Parcel in) {
        time = in.readArrayList(Comment.class.getClassLoader());
        hot = in.readArrayList(Comment.class.getClassLoader());
        hot_total = in.readInt();
        time_total = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Comment> getHot() {
        return hot;
    }

    public int getHot_total() {
        return hot_total;
    }

    public ArrayList<Comment> getTime() {
        return time;
    }

    public int getTime_total() {
        return time_total;
    }

    public void setHot(ArrayList<Comment> hot) {
        this.hot = hot;
    }

    public void setHot_total(int hot_total) {
        this.hot_total = hot_total;
    }

    public void setTime(ArrayList<Comment> mTime) {
        this.time = mTime;
    }

    public void setTime_total(int time_total) {
        this.time_total = time_total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(time);
        dest.writeList(hot);
        dest.writeInt(hot_total);
        dest.writeInt(time_total);
    }

    public static final Parcelable.Creator<CommentResponse> CREATOR
            = new Parcelable.Creator<CommentResponse>() {
        @Override
        public CommentResponse createFromParcel(Parcel source) {
            return new CommentResponse(source);
        }

        @Override
        public CommentResponse[] newArray(int size) {
            return new CommentResponse[size];
        }
    };
}
