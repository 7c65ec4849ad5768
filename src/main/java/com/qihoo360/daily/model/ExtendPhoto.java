/*
 * An Info entry extended with a single photo_id string; it adds no other behaviour.
 */
package com.qihoo360.daily.model;

public class ExtendPhoto extends Info {

    private String photo_id;

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

}
