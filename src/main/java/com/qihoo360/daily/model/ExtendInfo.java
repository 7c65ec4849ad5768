package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * News entry that extends Info and can nest further ExtendInfo entries in extnews.
 */
public class ExtendInfo extends Info implements Parcelable {
    public static final Parcelable.Creator<ExtendInfo> CREATOR = new ExtendInfoCreator();
    /**
     * These three flags and android_channeltargetname are not written to the parcel, so after
     * unparceling they are false or null.
     */
    private boolean isSubNews;
    private boolean seekMoreAttached;
    private boolean isCardTail;
    private String day;
    private String daytype;
    private String head_songid;
    private String conhotwords;
    private String topic_url;
    private String newstag;
    private String conhotwordstime;
    private String hotlabel;
    private String android_channeltarget;
    private String android_channeltargetname;

    private String editor_id;
    private String editor_name;
    private String editor_pic;
    private String editor_desc;

    private int search_num;
    private List<ExtendInfo> extnews;
    private List<HotSearchItem> hot_search;

    public ExtendInfo() {

    }

    /**
     * Info's fields come first; super(in) must run before any read here so the order matches
     * writeToParcel.
     */
    public ExtendInfo(Parcel in) {
        super(in);
        day = in.readString();
        daytype = in.readString();
        head_songid = in.readString();
        conhotwords = in.readString();
        topic_url = in.readString();
        newstag = in.readString();
        conhotwordstime = in.readString();
        hotlabel = in.readString();
        android_channeltarget = in.readString();
        editor_id = in.readString();
        editor_name = in.readString();
        editor_pic = in.readString();
        editor_desc = in.readString();
        search_num = in.readInt();
        // Lists are created before reading because readList only appends into an existing list;
        // after unparceling they are never null, even if they were null when written.
        extnews = new ArrayList<ExtendInfo>();
        // Each element is read with ExtendInfo's class loader, so nested ExtendInfo entries
        // rebuild recursively.
        in.readList(extnews, ExtendInfo.class.getClassLoader());
        hot_search = new ArrayList<HotSearchItem>();
        // HotSearchItem elements are read with their own class loader so they can be instantiated.
        in.readList(hot_search, HotSearchItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAndroid_channeltarget() {
        return android_channeltarget;
    }

    public String getAndroid_channeltargetname() {
        return android_channeltargetname;
    }

    public String getConhotwords() {
        return conhotwords;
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

    public String getEditor_name() {
        return editor_name;
    }

    public String getEditor_pic() {
        return editor_pic;
    }

    public List<ExtendInfo> getExtnews() {
        return extnews;
    }

    public String getHead_songid() {
        return head_songid;
    }

    public List<HotSearchItem> getHot_search() {
        return hot_search;
    }

    public String getHotlabel() {
        return hotlabel;
    }

    public String getNewstag() {
        return newstag;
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

    public void setAndroid_channeltarget(String android_channeltarget) {
        this.android_channeltarget = android_channeltarget;
    }

    public void setAndroid_channeltargetname(String android_channeltargetname) {
        this.android_channeltargetname = android_channeltargetname;
    }

    public void setCardTail(boolean isCardTail) {
        this.isCardTail = isCardTail;
    }

    public void setConhotwords(String conhotwords) {
        this.conhotwords = conhotwords;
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

    public void setEditor_name(String editor_name) {
        this.editor_name = editor_name;
    }

    public void setEditor_pic(String editor_pic) {
        this.editor_pic = editor_pic;
    }

    public void setExtnews(List<ExtendInfo> extnews) {
        this.extnews = extnews;
    }

    public void setHead_songid(String head_songid) {
        this.head_songid = head_songid;
    }

    public void setHot_search(List<HotSearchItem> hot_search) {
        this.hot_search = hot_search;
    }

    public void setHotlabel(String hotlabel) {
        this.hotlabel = hotlabel;
    }

    public void setNewstag(String newstag) {
        this.newstag = newstag;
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
     * Order must mirror the Parcel constructor: super fields, thirteen strings, search_num, then
     * extnews and hot_search.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(day);
        dest.writeString(daytype);
        dest.writeString(head_songid);
        dest.writeString(conhotwords);
        dest.writeString(topic_url);
        dest.writeString(newstag);
        dest.writeString(conhotwordstime);
        dest.writeString(hotlabel);
        dest.writeString(android_channeltarget);
        dest.writeString(editor_id);
        dest.writeString(editor_name);
        dest.writeString(editor_pic);
        dest.writeString(editor_desc);
        dest.writeInt(search_num);
        // writeList records each element's class, so every element must be something Parcel can
        // write, such as a Parcelable.
        dest.writeList(extnews);
        dest.writeList(hot_search);
    }
}
