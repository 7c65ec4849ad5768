/*
 * Serializable holder for one city reading: city code and name, date, time, week and moon strings,
 * a long dataUptime, and nested Weather and Wind objects. It has only plain getters and setters.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

public class Realtime implements Serializable {
    /**
     * Fixed at 1, so stored instances stay readable while the field layout stays compatible. When
     * weather or wind is set, its class must also be Serializable, or writing the object throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private String city_code;
    private String city_name;
    /**
     * Reads 0 when never set; no unit is fixed by this class.
     */
    private long dataUptime;
    private String date;
    private String moon;
    private String time;
    private Weather weather;
    private String week;
    private Wind wind;

    public String getCity_code() {
        return city_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public long getDataUptime() {
        return dataUptime;
    }

    public String getDate() {
        return date;
    }

    public String getMoon() {
        return moon;
    }

    public String getTime() {
        return time;
    }

    public Weather getWeather() {
        return weather;
    }

    public String getWeek() {
        return week;
    }

    public Wind getWind() {
        return wind;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setDataUptime(long dataUptime) {
        this.dataUptime = dataUptime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMoon(String moon) {
        this.moon = moon;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setWind(Wind wind) {
        this.wind = wind;
    }

}
