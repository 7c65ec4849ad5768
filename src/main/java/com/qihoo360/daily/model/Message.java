/*
 * Serializable message with body, ts and displayType strings and plain accessors; it declares no
 * serialVersionUID, so Java computes one from the class shape.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

public class Message implements Serializable{
	private String body;
	private String ts;
	private String displayType;
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getDisplayType() {
		return displayType;
	}
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
	
}
