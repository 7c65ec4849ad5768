/*
 * Wraps the list of ExtendVideo entries held by Extend's video field; the list is null until set.
 */
package com.qihoo360.daily.model;

import java.util.List;

public class ExtendVideos {
    private List<ExtendVideo> videos;

    public List<ExtendVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<ExtendVideo> videos) {
        this.videos = videos;
    }

}
