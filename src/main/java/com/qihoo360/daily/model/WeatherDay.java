/*
 * Serializable pairing of a date string with a WeaterInfo that holds that day's dawn, day and
 * night arrays.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

public class WeatherDay implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;
	private WeaterInfo info;

	public String getDate() {
		return date;
	}

	public WeaterInfo getInfo() {
		return info;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setInfo(WeaterInfo info) {
		this.info = info;
	}
}
