/*
 * Holds a list item's string, int and list fields and moves them through a Parcel in one fixed
 * sequence: inherited fields, twenty-five strings, three ints, then three lists. The reading
 * constructor and writeToParcel must keep that sequence in step, because a Parcel carries no field
 * names; a field added to one side but not the other shifts every later value. Apart from the
 * plain accessors, only isDailyInfo and isDeepRead derive anything, and both read n_t.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One news item of a list. Fields carry the server's JSON names. Parceling writes BaseInfo's fields
 * first, then these; subclasses call super(in) and super.writeToParcel before their own fields.
 * topics is not parceled (HotTopicSubscribe is no Parcelable).
 */
public class Info extends BaseInfo implements Parcelable {

    /**
     * Each createFromParcel call builds a fresh Info through the parcel constructor; newArray only
     * sizes the typed array that gets filled.
     */
    public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel source) {
            return new Info(source);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    private String url;
    private String title;
    private String summary;
    private String src;
    private String imgurl;
    private String pdate;
    private String nid;
    private String m;
    private String a;
    private String zm;
    private String n_t;
    private String nocmt;
    private String page_template;
    private String newtags;
    private String keywords;
    private String c_pos;
    private String cmt_cnt;
    private String digg;
    private String bury;
    private String conhotwords;
    private String hotlabel;
    private String editor_name;
    private String editor_pic;
    private String android_channeltarget;
    private String newstag;
    /**
     * The only primitive fields; they default to 0 and travel as ints after all the strings.
     */
    private int digg_type;
    private int paper;
    private int view;
    private List<Info> extnews;
    private List<HotSearchItem> hot_search;
    private List<SubTitle> subtitle;
    /**
     * Left null by the parcel constructor, so an item passed through a Parcel loses its topics
     * even if they were set before writing.
     */
    private List<HotTopicSubscribe> topics;

    /**
     * Leaves every field null or zero, lists included, unlike the parcel constructor, which always
     * creates the three lists.
     */
    public Info() {
    }

    public Info(Parcel in) {
        // BaseInfo's fields come first because writeToParcel writes them first; the reads below
        // follow the write order one for one.
        super(in);
        url = in.readString();
        title = in.readString();
        summary = in.readString();
        src = in.readString();
        imgurl = in.readString();
        pdate = in.readString();
        nid = in.readString();
        m = in.readString();
        a = in.readString();
        zm = in.readString();
        n_t = in.readString();
        nocmt = in.readString();
        page_template = in.readString();
        newtags = in.readString();
        keywords = in.readString();
        c_pos = in.readString();
        cmt_cnt = in.readString();
        digg = in.readString();
        bury = in.readString();
        conhotwords = in.readString();
        hotlabel = in.readString();
        editor_name = in.readString();
        editor_pic = in.readString();
        android_channeltarget = in.readString();
        newstag = in.readString();
        // The ints follow the strings, matching the writes; reading them before the strings would
        // shift every value.
        digg_type = in.readInt();
        paper = in.readInt();
        view = in.readInt();
        // readList only appends, so the lists are created first and are never null after
        // unparceling. Elements keep their own class (ExtendInfo, Related, ...).
        extnews = new ArrayList<Info>();
        // A list written as null (writeList stores a count of -1) reads back here as an empty
        // list, not null.
        in.readList(extnews, Info.class.getClassLoader());
        hot_search = new ArrayList<HotSearchItem>();
        in.readList(hot_search, HotSearchItem.class.getClassLoader());
        subtitle = new ArrayList<SubTitle>();
        in.readList(subtitle, SubTitle.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes BaseInfo's part before this class's own fields, the same order the parcel
        // constructor reads them back in.
        super.writeToParcel(dest, flags);
        // Null strings are allowed here and read back as null.
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(src);
        dest.writeString(imgurl);
        dest.writeString(pdate);
        dest.writeString(nid);
        dest.writeString(m);
        dest.writeString(a);
        dest.writeString(zm);
        dest.writeString(n_t);
        dest.writeString(nocmt);
        dest.writeString(page_template);
        dest.writeString(newtags);
        dest.writeString(keywords);
        dest.writeString(c_pos);
        dest.writeString(cmt_cnt);
        dest.writeString(digg);
        dest.writeString(bury);
        dest.writeString(conhotwords);
        dest.writeString(hotlabel);
        dest.writeString(editor_name);
        dest.writeString(editor_pic);
        dest.writeString(android_channeltarget);
        dest.writeString(newstag);
        // Ints come after the strings and lists after the ints; any new field must go at the same
        // spot here and in the parcel constructor.
        dest.writeInt(digg_type);
        dest.writeInt(paper);
        dest.writeInt(view);
        // writeList records each element's class along with its data, so subclass elements keep
        // their type when read back.
        dest.writeList(extnews);
        dest.writeList(hot_search);
        dest.writeList(subtitle);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * n_t "2" marks an item of the daily edition, which opens in DailyDetailActivity.
     */
    public boolean isDailyInfo() {
        // Compares with the literal first, so a null n_t simply gives false. For example, n_t "2"
        // gives true, while "1" or null gives false.
        return "2".equals(n_t);
    }

    /**
     * n_t "1" marks a deep-read article (DailyDetailActivity hands the same test to its renderer).
     */
    public boolean isDeepRead() {
        // Cannot be true together with isDailyInfo, since n_t holds only one value; a null n_t
        // gives false here too.
        return "1".equals(n_t);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPdate() {
        return pdate;
    }

    public void setPdate(String pdate) {
        this.pdate = pdate;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getZm() {
        return zm;
    }

    public void setZm(String zm) {
        this.zm = zm;
    }

    public String getN_t() {
        return n_t;
    }

    /**
     * Changes the answers of both isDailyInfo and isDeepRead, since both read this field.
     */
    public void setN_t(String n_t) {
        this.n_t = n_t;
    }

    public String getNocmt() {
        return nocmt;
    }

    public void setNocmt(String nocmt) {
        this.nocmt = nocmt;
    }

    public String getPage_template() {
        return page_template;
    }

    public void setPage_template(String page_template) {
        this.page_template = page_template;
    }

    public String getNewtags() {
        return newtags;
    }

    public void setNewtags(String newtags) {
        this.newtags = newtags;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getC_pos() {
        return c_pos;
    }

    public void setC_pos(String c_pos) {
        this.c_pos = c_pos;
    }

    /**
     * Held as text rather than a number, so no parsing or range check happens here.
     */
    public String getCmt_cnt() {
        return cmt_cnt;
    }

    public void setCmt_cnt(String cmt_cnt) {
        this.cmt_cnt = cmt_cnt;
    }

    public String getDigg() {
        return digg;
    }

    public void setDigg(String digg) {
        this.digg = digg;
    }

    public String getBury() {
        return bury;
    }

    public void setBury(String bury) {
        this.bury = bury;
    }

    public String getConhotwords() {
        return conhotwords;
    }

    public void setConhotwords(String conhotwords) {
        this.conhotwords = conhotwords;
    }

    public String getHotlabel() {
        return hotlabel;
    }

    public void setHotlabel(String hotlabel) {
        this.hotlabel = hotlabel;
    }

    public String getEditor_name() {
        return editor_name;
    }

    public void setEditor_name(String editor_name) {
        this.editor_name = editor_name;
    }

    public String getEditor_pic() {
        return editor_pic;
    }

    public void setEditor_pic(String editor_pic) {
        this.editor_pic = editor_pic;
    }

    public String getAndroid_channeltarget() {
        return android_channeltarget;
    }

    public void setAndroid_channeltarget(String android_channeltarget) {
        this.android_channeltarget = android_channeltarget;
    }

    public String getNewstag() {
        return newstag;
    }

    public void setNewstag(String newstag) {
        this.newstag = newstag;
    }

    public int getDigg_type() {
        return digg_type;
    }

    public void setDigg_type(int digg_type) {
        this.digg_type = digg_type;
    }

    public int getPaper() {
        return paper;
    }

    public void setPaper(int paper) {
        this.paper = paper;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    /**
     * Returns the held list itself, so changes made through it change this item; it stays null on
     * an item built with the no-arg constructor until set.
     */
    public List<Info> getExtnews() {
        return extnews;
    }

    /**
     * Stores the given reference without copying it; a later change to the caller's list shows up
     * here.
     */
    public void setExtnews(List<Info> extnews) {
        this.extnews = extnews;
    }

    public List<HotSearchItem> getHot_search() {
        return hot_search;
    }

    public void setHot_search(List<HotSearchItem> hot_search) {
        this.hot_search = hot_search;
    }

    /**
     * Never null after unparceling, but can be null on an item built directly.
     */
    public List<SubTitle> getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(List<SubTitle> subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Never restored from a parcel, so this returns null on an unparceled item until the topics
     * are set again.
     */
    public List<HotTopicSubscribe> getTopics() {
        return topics;
    }

    public void setTopics(List<HotTopicSubscribe> topics) {
        this.topics = topics;
    }
}
