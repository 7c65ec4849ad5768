/*
 * Serializable set of four wind values, direct, offset, power and windspeed, each kept as a string
 * and exposed through a getter and setter; nothing here parses or checks them.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

public class Wind implements Serializable {
	private static final long serialVersionUID = 1L;
	private String direct;
	private String offset;
	private String power;
	private String windspeed;

	public String getDirect() {
		return direct;
	}

	public String getOffset() {
		return offset;
	}

	public String getPower() {
		return power;
	}

	public String getWindspeed() {
		return windspeed;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setWindspeed(String windspeed) {
		this.windspeed = windspeed;
	}
}
