/*
 * Serializable pair of a date string and its LifeInfo, exposed through plain getters and setters.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

public class Life implements Serializable{
	private static final long serialVersionUID = 1L;
	private String date;
	private LifeInfo info;
    
    public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public LifeInfo getInfo() {
		return info;
	}
	public void setInfo(LifeInfo info) {
		this.info = info;
	}
}
