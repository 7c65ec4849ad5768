/*
 * Serializable current-weather record of an info string, a temperature string, a time string and a
 * long dataUptime, with a getter that maps the info text to a background level. merge overwrites
 * those four values from another instance.
 */
package com.qihoo360.daily.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Weather implements Serializable {
    public static final int DEFAULT_WEATHER_BG_LEVEL = 0;
    private static final long serialVersionUID = 1L;
    private long dataUptime;
    private String info;
    private String temperature;
    private String time;
    private int weatherBgLevel;

    /**
     * Defaults to info "阴", temperature "15" and an empty time; that info maps to background level
     * 2.
     */
    public Weather() {
        info = "阴";
        temperature = "15";
        time = "";
        // dataUptime starts at Long.MAX_VALUE in both constructors until setDataUptime or merge
        // replaces it.
        dataUptime = Long.MAX_VALUE;
    }

    public Weather(String info, String temperature, String time) {
        this.info = info;
        this.temperature = temperature;
        this.time = time;
        dataUptime = Long.MAX_VALUE;
    }

    public long getDataUptime() {
        return dataUptime;
    }

    public String getInfo() {
        return info;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTime() {
        return time;
    }

    /**
     * Tests keywords in a fixed order and the first hit wins, so info containing both 晴 and 雨
     * gives 1, not 8. Null or empty info gives 0. When no keyword matches, the field is not reset,
     * and the last computed level, initially 0, is returned.
     */
    public int getWeatherBgLevel() {
        if (TextUtils.isEmpty(info)) {
            weatherBgLevel = 0;
            return weatherBgLevel;
        }

        if (info.contains("晴"))
            weatherBgLevel = 1;
        else if (info.contains("阴"))
            weatherBgLevel = 2;
        else if (info.contains("云"))
            weatherBgLevel = 3;
        else if ((info.contains("雾")) || (info.contains("霾")))
            weatherBgLevel = 4;
        else if ((info.contains("沙")) || (info.contains("尘")))
            weatherBgLevel = 6;
        else if (info.contains("雨"))
            weatherBgLevel = 8;
        else if (info.contains("雪")) {
            weatherBgLevel = 9;
        }
        return weatherBgLevel;
    }

    /**
     * A null argument leaves this object unchanged; otherwise all four values are copied, and
     * weatherBgLevel is recomputed only on the next getWeatherBgLevel call.
     */
    public void merge(Weather weather) {
        if (weather == null) {
            return;
        }
        info = weather.info;
        temperature = weather.temperature;
        time = weather.time;
        dataUptime = weather.dataUptime;
    }

    public void setDataUptime(long dataUptime) {
        this.dataUptime = dataUptime;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
