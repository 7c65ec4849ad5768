/*
 * Adds no fields and no parcel logic of its own: createFromParcel hands the parcel to NewComment's
 * reading constructor, so the read order is NewComment's, and newArray only sizes a Comment array.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment of the older comment list (CommentResponse); the same record as NewComment, with its
 * own CREATOR so that it unparcels as a Comment.
 */
public class Comment extends NewComment {
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    Comment(Parcel in) {
        super(in);
    }
}
