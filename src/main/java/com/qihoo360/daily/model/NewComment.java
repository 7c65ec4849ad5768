/*
 * Models a comment as text fields for author, content, counts and time, an int diggok, and two
 * lists: chain of strings and chain_comments of nested NewComment objects. It moves between
 * components as a Parcelable. Nested comments travel inside their parent's Parcel, so one write
 * can carry a whole reply chain. The Parcel constructor and writeToParcel must keep one shared
 * field order, which differs from the declaration order.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewComment implements Parcelable {

    private String layer;
    private String uavatar;

    private String create_time;
    private String uid;
    private String uid_type;
    private String uname;

    private String comment;
    private String support;

    private String against;

    /**
     * chain holds strings while chain_comments holds NewComment objects; both are parceled with
     * writeList and read back with readArrayList.
     */
    private List<String> chain;
    private List<NewComment> chain_comments;

    private String comment_id;
    private String comments_on;
    private String key;
    private int diggok;


    /**
     * Reads twelve strings, then diggok, then the two lists, mirroring writeToParcel. There is no
     * public or no-argument constructor, so outside this package instances come from CREATOR.
     */
    NewComment(Parcel in) {
        comment = in.readString();
        comment_id = in.readString();
        comments_on = in.readString();
        key = in.readString();
        uid = in.readString();
        uid_type = in.readString();
        uname = in.readString();
        uavatar = in.readString();
        against = in.readString();
        create_time = in.readString();
        layer = in.readString();
        support = in.readString();
        diggok = in.readInt();
        // readArrayList returns a new ArrayList, or null when writeList was given null, so a null
        // chain survives the round trip as null.
        chain = in.readArrayList(String.class.getClassLoader());
        // Each element was written as a Parcelable, so it is rebuilt through CREATOR using
        // NewComment's class loader; nested comments recurse through this same constructor to any
        // depth.
        chain_comments = in.readArrayList(NewComment.class.getClassLoader());
    }



    public static final Creator<NewComment> CREATOR = new Creator<NewComment>() {
        @Override
        public NewComment createFromParcel(Parcel in) {
            return new NewComment(in);
        }

        @Override
        public NewComment[] newArray(int size) {
            return new NewComment[size];
        }
    };

    public String getAgainst() {
        return against;
    }

    public List<String> getChain() {
        return chain;
    }

    public List<NewComment> getChain_comments() {
        return chain_comments;
    }

    public String getComment() {
        return comment;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComments_on() {
        return comments_on;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getDiggok() {
        return diggok;
    }

    public String getKey() {
        return key;
    }

    public String getLayer() {
        return layer;
    }

    public String getSupport() {
        return support;
    }

    public String getUavatar() {
        return uavatar;
    }

    public String getUid() {
        return uid;
    }

    public String getUid_type() {
        return uid_type;
    }

    public String getUname() {
        return uname;
    }

    public void setAgainst(String against) {
        this.against = against;
    }

    public void setChain(List<String> chain) {
        this.chain = chain;
    }

    public void setChain_comments(List<NewComment> chain_comments) {
        this.chain_comments = chain_comments;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setComments_on(String comments_on) {
        this.comments_on = comments_on;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDiggok(int diggok) {
        this.diggok = diggok;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setUavatar(String uavatar) {
        this.uavatar = uavatar;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid_type(String uid_type) {
        this.uid_type = uid_type;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the exact order the Parcel constructor reads. A new field must go at the same
     * position on both sides, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment);
        dest.writeString(comment_id);
        dest.writeString(comments_on);
        dest.writeString(key);
        dest.writeString(uid);
        dest.writeString(uid_type);
        dest.writeString(uname);
        dest.writeString(uavatar);
        dest.writeString(against);
        dest.writeString(create_time);
        dest.writeString(layer);
        dest.writeString(support);
        dest.writeInt(diggok);
        // writeList writes each element by its runtime type, so chain needs String elements and
        // chain_comments NewComment elements; each nested comment writes its own full field set,
        // recursively.
        dest.writeList(chain);
        dest.writeList(chain_comments);
    }
}
