/*
 * Extends the Info news entry with day, day type, song, topic, hot-word time, editor and
 * search-count fields and makes it Parcelable. The Parcel constructor reads Info's fields through
 * super(in) first, then seven strings and one int, in exactly the order writeToParcel writes them;
 * ExtendInfoCreator calls that constructor. Three boolean flags and android_channeltargetname live
 * only in memory and are not parceled.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * News entry that extends Info with day, editor and search extras.
 */
public class ExtendInfo extends Info implements Parcelable {
    public static final Parcelable.Creator<ExtendInfo> CREATOR = new ExtendInfoCreator();
    /**
     * writeToParcel does not write these three flags or android_channeltargetname below, so a copy
     * rebuilt from a Parcel has false flags and a null channel name.
     */
    private boolean isSubNews;
    private boolean seekMoreAttached;
    private boolean isCardTail;
    private String day;
    private String daytype;
    private String head_songid;
    private String topic_url;
    private String conhotwordstime;
    private String android_channeltargetname;

    private String editor_id;
    private String editor_desc;

    /**
     * Parceled last as an int; holds 0 when never set.
     */
    private int search_num;

    public ExtendInfo() {

    }

    public ExtendInfo(Parcel in) {
        // Must run first: the Parcel is read sequentially, and Info's fields sit ahead of this
        // class's fields in the stream because writeToParcel calls super.writeToParcel first.
        super(in);
        day = in.readString();
        daytype = in.readString();
        head_songid = in.readString();
        topic_url = in.readString();
        conhotwordstime = in.readString();
        editor_id = in.readString();
        editor_desc = in.readString();
        // A single int closes the record; any new field must be added after it in both this
        // constructor and writeToParcel.
        search_num = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAndroid_channeltargetname() {
        return android_channeltargetname;
    }

    public String getConhotwordstime() {
        return conhotwordstime;
    }

    public String getDay() {
        return day;
    }

    public String getDaytype() {
        return daytype;
    }

    public String getEditor_desc() {
        return editor_desc;
    }

    public String getEditor_id() {
        return editor_id;
    }

    public String getHead_songid() {
        return head_songid;
    }

    public int getSearch_num() {
        return search_num;
    }

    public String getTopic_url() {
        return topic_url;
    }

    public boolean isCardTail() {
        return isCardTail;
    }

    public boolean isSeekMoreAttached() {
        return seekMoreAttached;
    }

    public boolean isSubNews() {
        return isSubNews;
    }

    public void setAndroid_channeltargetname(String android_channeltargetname) {
        this.android_channeltargetname = android_channeltargetname;
    }

    public void setCardTail(boolean isCardTail) {
        this.isCardTail = isCardTail;
    }

    public void setConhotwordstime(String conhotwordstime) {
        this.conhotwordstime = conhotwordstime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDaytype(String daytype) {
        this.daytype = daytype;
    }

    public void setEditor_desc(String editor_desc) {
        this.editor_desc = editor_desc;
    }

    public void setEditor_id(String editor_id) {
        this.editor_id = editor_id;
    }

    public void setHead_songid(String head_songid) {
        this.head_songid = head_songid;
    }

    public void setSearch_num(int search_num) {
        this.search_num = search_num;
    }

    public void setSeekMoreAttached(boolean seekMoreAttached) {
        this.seekMoreAttached = seekMoreAttached;
    }

    public void setSubNews(boolean isSubNews) {
        this.isSubNews = isSubNews;
    }

    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }

    /**
     * Order must mirror the Parcel constructor: super fields, seven strings, then search_num.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Info's own writeToParcel serializes the inherited fields; dropping this call would shift
        // every later read in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(day);
        dest.writeString(daytype);
        dest.writeString(head_songid);
        dest.writeString(topic_url);
        dest.writeString(conhotwordstime);
        dest.writeString(editor_id);
        dest.writeString(editor_desc);
        dest.writeInt(search_num);
    }
}
