/*
 * Generic reply wrapper with an int errno, a wapurl string, the raw json text and a typed data
 * payload that must itself be Parcelable. The parcel constructor reads errno, wapurl and data in
 * the order writeToParcel writes them.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 网络请求统一Bean
 */
public class ResponseBean<T extends Parcelable> implements Parcelable {
    /**
     * Uses the raw ResponseBean type because T is erased at runtime; the payload's real class
     * comes from the name stored in the parcel.
     */
    public static final Creator<ResponseBean> CREATOR = new Creator<ResponseBean>() {
        @Override
        public ResponseBean createFromParcel(Parcel source) {
            return new ResponseBean(source);
        }

        @Override
        public ResponseBean[] newArray(int size) {
            return new ResponseBean[size];
        }
    };
    private int errno;
    private String wapurl;
    /**
     * Not written to the parcel, so an instance rebuilt from a parcel has json null.
     */
    private String json;
    private T data;

    public ResponseBean(Parcel in) {
        this.errno = in.readInt();
        this.wapurl = in.readString();
        // readParcelable uses this loader to resolve the payload class whose name was written by
        // writeParcelable.
        ClassLoader classLoader = ResponseBean.class.getClassLoader();
        this.data = in.<T>readParcelable(classLoader);
    }

    public T getData() {
        return data;
    }

    public int getErrno() {
        return errno;
    }

    public String getJson() {
        return json;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeString(this.wapurl);
        // The caller's flags are passed on to the payload unchanged.
        dest.writeParcelable(data, flags);
    }
}
