/*
 * Holds a map image URL with two GPS coordinates, gps_x and gps_y, as doubles. The doubles read
 * 0.0 when never set, so a zero coordinate cannot be told apart from an absent one.
 */
package com.qihoo360.daily.model;

public class ExtendPhotoMap {

    private double gps_x;
    private double gps_y;
    private String imgurl;

    public double getGps_x() {
        return gps_x;
    }

    public double getGps_y() {
        return gps_y;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setGps_x(double gps_x) {
        this.gps_x = gps_x;
    }

    public void setGps_y(double gps_y) {
        this.gps_y = gps_y;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

}
