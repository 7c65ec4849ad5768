/*
 * Serializable aggregate for one weather result: a two-dimensional area table, an array of
 * WeatherDay entries, a WeatherHistory, Life and Realtime objects, a pm string and a long time,
 * all read and replaced through plain accessors.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

public class Tianqi implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable while the class changes compatibly; changing
	 * it rejects streams written earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String[][] area;
	private WeatherHistory historyWeather;
	private Life life;
	private String pm;
	private Realtime realtime;
	private long time;
	private WeatherDay[] weather;

	public String[][] getArea() {
		return area;
	}

	public WeatherHistory getHistoryWeather() {
		return historyWeather;
	}

	public Life getLife() {
		return life;
	}

	public String getPm() {
		return pm;
	}

	public Realtime getRealtime() {
		return realtime;
	}

	public long getTime() {
		return time;
	}

	public WeatherDay[] getWeather() {
		return weather;
	}

	public void setArea(String[][] area) {
		this.area = area;
	}

	public void setHistoryWeather(WeatherHistory historyWeather) {
		this.historyWeather = historyWeather;
	}

	public void setLife(Life life) {
		this.life = life;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public void setRealtime(Realtime realtime) {
		this.realtime = realtime;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setWeather(WeatherDay[] weather) {
		this.weather = weather;
	}
}
