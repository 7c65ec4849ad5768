/*
 * Serializable holder of three string arrays, dawn, day and night, used as the info of a
 * WeatherDay; each array reference is stored and returned as given.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

public class WeaterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String[] dawn;
	private String[] day;
	private String[] night;

	public String[] getDawn() {
		return dawn;
	}

	public String[] getDay() {
		return day;
	}

	public String[] getNight() {
		return night;
	}

	public void setDawn(String[] dawn) {
		this.dawn = dawn;
	}

	public void setDay(String[] day) {
		this.day = day;
	}

	public void setNight(String[] night) {
		this.night = night;
	}
}
