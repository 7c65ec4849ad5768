/*
 * Holds one episode's cover, name, page URL, description, timestamp and publish date, copied from
 * a JSON object where optString yields an empty string for missing keys; three getters expose
 * cover, title and description.
 */
package com.qihoo.video;

import org.json.JSONObject;

/**
 * 具体剧集详情
 * 
 * 
 */
public class EpisodeZyInfo {

	/** 分集封面 **/
	public String coverUrl;
	/** 分集标题 **/
	public String title;
	/** 分集播放页面 **/
	public String url;
	/** 分集介绍 **/
	public String desc;

	/** 分集时间戳 **/
	public String xstm;

	/** 分集更新时间 **/
	public String pubdate;

	public EpisodeZyInfo(JSONObject data) {
		coverUrl = data.optString("cover");
		title = data.optString("name");
		url = data.optString("url");
		desc = data.optString("desc");
		xstm = data.optString("xstm");
		pubdate = data.optString("pubdate");
	}

	public String getDescription() {
		return desc;
	}

	public String getImageUrl() {
		return coverUrl;
	}

	public String getTitle() {
		return title;
	}

}
