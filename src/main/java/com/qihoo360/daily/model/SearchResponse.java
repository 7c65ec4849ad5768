/*
 * Parcelable search reply that holds an int code and a list of SearchNews. The code goes first in
 * both directions, then the list, which is written with writeTypedList and rebuilt element by
 * element through SearchNews.CREATOR.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchResponse implements Parcelable {

    private int code;
    private List<SearchNews> result;

    SearchResponse(Parcel in) {
        this.code = in.readInt();
        // A null list, written as length -1, comes back null; otherwise the result is a new
        // ArrayList, whatever list type was set.
        this.result = in.createTypedArrayList(SearchNews.CREATOR);
    }

    public SearchResponse() {
    }

    public static final Creator<SearchResponse> CREATOR = new Creator<SearchResponse>() {
        @Override
        public SearchResponse createFromParcel(Parcel in) {
            return new SearchResponse(in);
        }

        @Override
        public SearchResponse[] newArray(int size) {
            return new SearchResponse[size];
        }
    };

    public int getCode() {
        return code;
    }

    public List<SearchNews> getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(List<SearchNews> result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeTypedList(result);
    }
}
