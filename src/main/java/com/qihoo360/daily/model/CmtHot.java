/*
 * Parcelable record of one comment, kept as eight String fields: cid, content, digg, head, name,
 * pdate, tp and uid. Even digg is text, so callers needing a number must parse it themselves.
 * Instances come from the no-arg constructor plus setters, or from a Parcel through CREATOR. The
 * Parcel constructor and writeToParcel share one field order, from cid first to uid last.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CmtHot implements Parcelable {

    private String cid;
    private String content;
    private String digg;
    private String head;
    private String name;
    private String pdate;
    private String tp;
    private String uid;

    public CmtHot() {
    }

    /**
     * Package-private, so outside code gets instances from CREATOR or the no-arg constructor.
     * Reads the eight strings in the order writeToParcel writes them.
     */
    CmtHot(Parcel in) {
        cid = in.readString();
        content = in.readString();
        digg = in.readString();
        head = in.readString();
        name = in.readString();
        pdate = in.readString();
        tp = in.readString();
        uid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    public String getDigg() {
        return digg;
    }

    public String getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

    public String getPdate() {
        return pdate;
    }

    public String getTp() {
        return tp;
    }

    public String getUid() {
        return uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDigg(String digg) {
        this.digg = digg;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPdate(String pdate) {
        this.pdate = pdate;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field may be null. Parcel.writeString accepts null and readString gives it back as
        // null, so unset fields survive the round trip unchanged.
        dest.writeString(cid);
        dest.writeString(content);
        dest.writeString(digg);
        dest.writeString(head);
        dest.writeString(name);
        dest.writeString(pdate);
        dest.writeString(tp);
        dest.writeString(uid);
    }

    /**
     * Entry point the Parcel framework uses to rebuild a CmtHot. It delegates to the
     * package-private Parcel constructor.
     */
    public static final Parcelable.Creator<CmtHot> CREATOR
            = new Parcelable.Creator<CmtHot>() {
        @Override
        public CmtHot createFromParcel(Parcel source) {
            return new CmtHot(source);
        }

        @Override
        public CmtHot[] newArray(int size) {
            return new CmtHot[size];
        }
    };
}
