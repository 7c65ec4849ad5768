/*
 * Plain holder, neither Serializable nor Parcelable, for a head string, a media_type string and a
 * list of WeMediaInfo items, each reached through its own getter and setter.
 */
package com.qihoo360.daily.model;

import java.util.List;

public class WeMediaData {
	private String head;
	private String media_type;
	private List<WeMediaInfo> news;

	public String getHead() {
		return head;
	}

	public String getMedia_type() {
		return media_type;
	}

	public List<WeMediaInfo> getNews() {
		return news;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type;
	}

	public void setNews(List<WeMediaInfo> news) {
		this.news = news;
	}
}
