/*
 * Groups the optional extra material attached to a news item, with one holder per kind (music,
 * photos, timeline, video and wiki) plus a detailorder string. It is a plain mutable bean with no
 * logic; each holder wraps a list, and every field stays null until set.
 */
package com.qihoo360.daily.model;

public class Extend {
    /**
     * Kept as a raw string; no code here parses or checks it.
     */
    private String detailorder;
    private ExtendMusics music;
    private ExtendPhotos photo;
    private ExtendTimeLines time_line;
    private ExtendVideos video;
    private ExtendWikis wiki;

    public String getDetailorder() {
        return detailorder;
    }

    public ExtendMusics getMusic() {
        return music;
    }

    public ExtendPhotos getPhoto() {
        return photo;
    }

    public ExtendTimeLines getTime_line() {
        return time_line;
    }

    public ExtendVideos getVideo() {
        return video;
    }

    public ExtendWikis getWiki() {
        return wiki;
    }

    public void setDetailorder(String detailorder) {
        this.detailorder = detailorder;
    }

    public void setMusic(ExtendMusics music) {
        this.music = music;
    }

    public void setPhoto(ExtendPhotos photo) {
        this.photo = photo;
    }

    public void setTime_line(ExtendTimeLines time_line) {
        this.time_line = time_line;
    }

    public void setVideo(ExtendVideos video) {
        this.video = video;
    }

    public void setWiki(ExtendWikis wiki) {
        this.wiki = wiki;
    }

}
