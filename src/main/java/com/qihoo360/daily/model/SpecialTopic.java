/*
 * Extends Info with a Banner, a short url string and a list of SpecialTopicLanmu columns, each
 * behind a plain getter and setter; topicdata is the same list object passed to setTopicdata.
 */
package com.qihoo360.daily.model;

import java.util.List;

public class SpecialTopic extends Info {

	private Banner banner;
	private String shorturl;
	private List<SpecialTopicLanmu> topicdata;

	public Banner getBanner() {
		return banner;
	}

	public String getShorturl() {
		return shorturl;
	}

	public List<SpecialTopicLanmu> getTopicdata() {
		return topicdata;
	}

	public void setBanner(Banner banner) {
		this.banner = banner;
	}

	public void setShorturl(String shorturl) {
		this.shorturl = shorturl;
	}

	public void setTopicdata(List<SpecialTopicLanmu> topicdata) {
		this.topicdata = topicdata;
	}

}
