/*
 * Builds one series or variety-show detail record from a JSON object. The title is entity-decoded
 * and stripped of markup. Then either a single episode and its timestamp are read, or, when an
 * allepisode array exists, one EpisodeZyInfo is built per element. A null object leaves every
 * field but errorCode at its default.
 */
package com.qihoo.video;

import android.text.Html;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电视剧和综艺
 * 
 */
public class EpisodeSerial {
	// 分类标识
	public byte catalog;
	// 详情页标题
	public String title;
	// 启示时间
	public String from;
	// 普通更新剧当前准备播放集时间戳
	public String xstm = null;

	// 电视剧剧集列表详情
	public EpisodeZyInfo[] episodeList = null;
	// 当多剧综艺时，选中集对应的时间错标识
	public String xstmUrl = null;

	public String episode;
	// 视频Id
	public String vid = null;
	public int errorCode = 0;

	public EpisodeSerial(JSONObject dataObj, int errorCode) {
		this.errorCode = errorCode;
		if (dataObj != null) {
			catalog = (byte) dataObj.optInt("cat");
			title = dataObj.optString("title");
			// Entities are decoded first, then Html.fromHtml strips any tags the decoding exposed,
			// so "&lt;b&gt;A&lt;/b&gt;" ends as "A".
			title = HTMLUtils.unentityify(title);
			if (title != null) {
				title = Html.fromHtml(title).toString();
			}

			from = dataObj.optString("from");

			JSONArray episodeArr = dataObj.optJSONArray("allepisode");
			// Without allepisode, episodeList stays null.
			if (episodeArr == null) {
				episode = dataObj.optString("episode");
				xstm = dataObj.optString("xstm");
			} else {
				int count = episodeArr.length();
				episodeList = new EpisodeZyInfo[count];
				JSONObject data;
				for (int i = 0; i < count; i++) {
					data = episodeArr.optJSONObject(i);
					// 第一集，准备开始播放的时间戳
					if (i == 0 && data != null) {
						// xstm comes from the first element only; if that element is not an
						// object, xstm stays null even when later elements exist.
						xstm = data.optString("xstm");
					}
					if (data != null) {
						// Non-object elements leave null slots, so episodeList can hold nulls.
						episodeList[i] = new EpisodeZyInfo(data);
					}
				}
			}

		}
	}

	@Override
	public String toString() {
		return "EpisodeSerial [catalog=" + catalog + ", title=" + title
				+ ", from=" + from + ", xstm=" + xstm + ", episode=" + episode
				+ ", episodeList=" + Arrays.toString(episodeList)
				+ ", xstmUrl=" + xstmUrl + ", errorCode=" + errorCode + "]";
	}

}
