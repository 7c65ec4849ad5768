/*
 * Groups a page of comments: three NewComment lists (chain_message, comments, hot_comments), a key
 * and comment_num, passed along as a Parcelable. Each list is written with writeList and read back
 * with readArrayList in the same order. Because of this, every NewComment inside is parceled
 * through its own writeToParcel and rebuilt by its CREATOR.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NewCommentResponse implements Parcelable {
    private List<NewComment> chain_message;
    private List<NewComment> comments;
    private List<NewComment> hot_comments;
    private String key;
    private int comment_num;

    /**
     * Reads the three lists, then key, then comment_num, matching writeToParcel; a list written as
     * null comes back null, and a non-null one as a new ArrayList.
     */
    NewCommentResponse(Parcel in) {
        chain_message = in.readArrayList(NewComment.class.getClassLoader());
        comments = in.readArrayList(NewComment.class.getClassLoader());
        hot_comments = in.readArrayList(NewComment.class.getClassLoader());
        key = in.readString();
        comment_num = in.readInt();
    }

    public NewCommentResponse() {
    }

    public static final Creator<NewCommentResponse> CREATOR = new Creator<NewCommentResponse>() {
        @Override
        public NewCommentResponse createFromParcel(Parcel in) {
            return new NewCommentResponse(in);
        }

        @Override
        public NewCommentResponse[] newArray(int size) {
            return new NewCommentResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(chain_message);
        dest.writeList(comments);
        dest.writeList(hot_comments);
        dest.writeString(key);
        dest.writeInt(comment_num);
    }

    public List<NewComment> getChain_message() {
        return chain_message;
    }

    /**
     * comment_num is stored on its own and is not derived from the size of any list.
     */
    public int getComment_num() {
        return comment_num;
    }

    public List<NewComment> getComments() {
        return comments;
    }

    public List<NewComment> getHot_comments() {
        return hot_comments;
    }

    public String getKey() {
        return key;
    }

    public void setChain_message(List<NewComment> chain_message) {
        this.chain_message = chain_message;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    /**
     * Takes an ArrayList while the field and getter use List, so a caller holding another List
     * type must copy it into an ArrayList first.
     */
    public void setComments(ArrayList<NewComment> newcomments) {
        this.comments = newcomments;
    }

    public void setHot_comments(List<NewComment> hot_comments) {
        this.hot_comments = hot_comments;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
