/*
 * Base record for feed items: identifiers, an ordering time, raw JSON and display flags, made
 * Parcelable so items can move between components. Only eight fields cross the Parcel. The
 * transient fields and is_sub are not written, so a rebuilt instance has them at default values:
 * null, false or zero. The Parcel constructor and writeToParcel must keep the same field order, or
 * values land in the wrong fields.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo360.daily.util.RuntimeAnnotation;

public class BaseInfo implements Parcelable {

    /**
     * The Parcel framework calls this to rebuild a BaseInfo through the Parcel constructor.
     * newArray returns a null-filled array of the requested size.
     */
    @RuntimeAnnotation
    public static final transient Parcelable.Creator<BaseInfo> CREATOR
            = new Parcelable.Creator<BaseInfo>() {
        @Override
        public BaseInfo createFromParcel(Parcel source) {
            return new BaseInfo(source);
        }

        @Override
        public BaseInfo[] newArray(int size) {
            return new BaseInfo[size];
        }
    };
    @RuntimeAnnotation
    public transient Object attachObject;
    @RuntimeAnnotation
    public transient boolean isLastInfoARefreshHintDivider;
    @RuntimeAnnotation
    public String displayname;
    @RuntimeAnnotation
    public int topic_type;
    @RuntimeAnnotation
    public int v_t;
    @RuntimeAnnotation
    public boolean read;
    public String channelId;
    @RuntimeAnnotation
    public boolean is_sub;
    public String tpcid;
    public long timeOrder;
    public String json;
    @RuntimeAnnotation
    public transient boolean cardHeader;
    /**
     * Link to an enclosing item. It is transient and not parceled, so it is null after a Parcel
     * round trip and must be set again by whoever rebuilt the item.
     */
    @RuntimeAnnotation
    public transient BaseInfo parentInfo;

    public BaseInfo() {
    }

    /**
     * Reads tpcid, timeOrder, json, channelId, displayname, topic_type, v_t and read, in exactly
     * the order writeToParcel writes them. Any change to one list must be mirrored in the other.
     */
    public BaseInfo(Parcel in) {
        tpcid = in.readString();
        timeOrder = in.readLong();
        json = in.readString();
        channelId = in.readString();
        displayname = in.readString();
        topic_type = in.readInt();
        v_t = in.readInt();
        // 将整形解析成boolean值
        read = (in.readInt() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getJson() {
        return json;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public BaseInfo getParentInfo() {
        return parentInfo;
    }

    public void setParentInfo(BaseInfo parentInfo) {
        this.parentInfo = parentInfo;
    }

    public long getTimeOrder() {
        return timeOrder;
    }

    public void setTimeOrder(long timeOrder) {
        this.timeOrder = timeOrder;
    }

    public int getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(int topic_type) {
        this.topic_type = topic_type;
    }

    public String getTpcid() {
        return tpcid;
    }

    public void setTpcid(String tpcid) {
        this.tpcid = tpcid;
    }

    public int getV_t() {
        return v_t;
    }

    public void setV_t(int v_t) {
        this.v_t = v_t;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tpcid);
        dest.writeLong(timeOrder);
        dest.writeString(json);
        dest.writeString(channelId);
        dest.writeString(displayname);
        dest.writeInt(topic_type);
        dest.writeInt(v_t);
        // Writes read as 1 or 0. The constructor maps only 1 back to true, so any other int would
        // read as false.
        dest.writeInt(read ? 1 : 0);
    }
}
