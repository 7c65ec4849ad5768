/*
 * Pairs a list of ExtendPhoto entries with one ExtendPhotoMap and serves as the photo holder
 * referenced from Extend; either field may be null until set.
 */
package com.qihoo360.daily.model;

import java.util.List;

public class ExtendPhotos {

    private ExtendPhotoMap map;
    private List<ExtendPhoto> photos;

    public ExtendPhotoMap getMap() {
        return map;
    }

    public List<ExtendPhoto> getPhotos() {
        return photos;
    }

    public void setMap(ExtendPhotoMap map) {
        this.map = map;
    }

    public void setPhotos(List<ExtendPhoto> photos) {
        this.photos = photos;
    }

}
