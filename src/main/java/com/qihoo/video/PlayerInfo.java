/*
 * Serializable bundle of what a player screen needs to start playback: ids, title, URLs, resume
 * position, per-quality links, local files and where playback was launched from. Callers fill it
 * through setters and the player reads it back. Beyond plain accessors, getPlaySource prefers the
 * online site's default link over refUrl, getQvodUrls picks a link by quality index, and
 * getFromPageStr maps the origin code to a string.
 */
package com.qihoo.video;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放传入信息
 * 
 */
public class PlayerInfo implements Serializable {
	/**
	 * Fixed so that stored or passed instances still deserialize while the class stays compatible;
	 * changing it makes earlier serialized objects unreadable.
	 */
	private static final long serialVersionUID = -684149940411377957L;

	/**
	 * Values for fromPage; getFromPageStr turns them into "qvod" and "html5".
	 */
	public static final int FROM_DETAIL_PAGE = 0; // 从详情页跳转播放
	public static final int FROM_HTML_PAGE = 1;// 从h5播放器跳转播放

	// 视频类型
	private byte catlog = 0;

	// 视频id
	private String videoId = null;
	// 视频外链URL
	private String refUrl = null;
	// 视频标题
	private String videoTitle = null;
	// 是否缓存文件
	private boolean isLocalfile = false;
	// 播放历史时间
	private long playtimeStamp = 0;
	// 切换不同版本播放进度时间
	private String xstmUrl = null;
	// 播放次数
	private int playCount = 0;
	// 普通视频播放-在线视频信息
	private VideoWebSite info = null;
	// 视频封面URL地址
	private String coverUrl = null;
	//请求来源
	private String requestSource = null;
	//不同清晰度播放链接播放json数据源
	private String jsonPlayData;
	//自拍视频
	private String zsParams = null;
	//是否显示3G网络提醒
	private boolean isShow3GAlart = false;
	//是否进入主界面
	private boolean isGoHomePage = false;
	//本地播放视频列表
	private ArrayList<String> localMeidaFile = null;
	//qvod播放链接
	private String[] qvodUrls = null;
	//当前播放第几期视频
	private String varietyIndex = null;
	private String playUrl = null;
	private int playUrlType = 0;
	//标示来自哪里
	private int fromPage = 0;  // 0 详情页跳转  1  Html5调转
	
	public byte getCatlog() {
		return catlog;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
	/**
	 * 得到播放页来着的那页 ，默认是详情页 
	 * @see 0 是从详情页来的
	 * @see 1 是从h5页面来的
	 * @return
	 */
	public int getFromPage() {
		return fromPage;
	}
	/**
	 * 得到来着哪个页面的字符串 ，此字符串提供给播放页使用
	 * @see qvod 是从详情页来的
	 * @see html5 是从h5页面来的
	 * @return
	 */
	public String getFromPageStr() {
		// Any fromPage other than the two constants gives an empty string.
		if(fromPage == FROM_HTML_PAGE){
			return "html5";
		}else if(fromPage == FROM_DETAIL_PAGE){
			return "qvod";
		}
		return "";
	}
	public boolean getIsLocalFile() {
		return isLocalfile;
	}
	
	public boolean getIsShow3GAlart() {
		return isShow3GAlart;
	}

	public String getJsonPlayData() {
		return jsonPlayData;
	}

	public ArrayList<String> getLocalMeidaFile() {
		return localMeidaFile;
	}

	public int getPlayCount() {
		return playCount;
	}

	public String getPlaySource() {
		// With a VideoWebSite set, refUrl is ignored and the selected site's default play link is
		// returned; refUrl is used only when info is null.
		return info == null ? refUrl : info.getSelectedWebsiteInfo().getDefaultPlaylink();
	}

	public long getPlayTimeStamp() {
		return playtimeStamp;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public int getPlayUrlType() {
		return playUrlType;
	}
	
	public String getQvodUrls(int qualityIndex){
		if(qvodUrls != null){
			// A null array or an index at or past the length gives null; with two links, index 2
			// gives null.
			if(qualityIndex < qvodUrls.length){
				return qvodUrls[qualityIndex];
			}
		}
		return null;
	}
	public String getRefUrl() {
		return refUrl;
	}

	public String getRequestSource() {
		return requestSource;
	}

	public String getVarietyIndex() {
		return varietyIndex;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public VideoWebSite getVideoWebSite() {
		return info;
	}

	public String getXstmUrl() {
		return xstmUrl;
	}
	
	public String getZsParams() {
		return zsParams;
	}

	public boolean isGoHomePage() {
		return isGoHomePage;
	}

	public void setCatlog(byte catlog) {
		this.catlog = catlog;
	}
	/**
	 * Narrows an int to byte, so values above 127 wrap: 200 becomes -56.
	 */
	public void setCatlog(int catlog) {
		this.catlog = (byte)catlog;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	public void setFromPage(int fromPage) {
		this.fromPage = fromPage;
	}

	public void setGoHomePage(boolean isGoHomePage) {
		this.isGoHomePage = isGoHomePage;
	}

	/**
	 * Writes the flag that getIsShow3GAlart returns.
	 */
	public void setHasShown3GAlartBefore(boolean isShow3GAlart) {
		this.isShow3GAlart = isShow3GAlart;
	}

	public void setIsLocalFile(boolean isLocalfile) {
		this.isLocalfile = isLocalfile;
	}
	
	/**
	 * Writes the field that getJsonPlayData returns.
	 */
	public void setJsonDataSource(String jsonPlayData) {
		this.jsonPlayData = jsonPlayData;
	}

	public void setLocalMeidaFile(ArrayList<String> localMeidaFile) {
		// The list is stored as given, so later changes by the caller show through
		// getLocalMeidaFile.
		this.localMeidaFile = localMeidaFile;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setPlayTimeStamp(long playtimeStamp) {
		this.playtimeStamp = playtimeStamp;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setPlayUrlType(int playUrlType) {
		this.playUrlType = playUrlType;
	}

	public void setQvodUrls(String[] qvodUrls) {
		// The array is kept by reference; getQvodUrls indexes it by quality.
		this.qvodUrls = qvodUrls;
	}
	
	public void setRefUrl(String refUrl) {
		this.refUrl = refUrl;
	}

	public void setRequestSource(String requestSource) {
		this.requestSource = requestSource;
	}

	public void setVarietyIndex(String varietyIndex) {
		this.varietyIndex = varietyIndex;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public void setVideoWebSite(VideoWebSite info) {
		this.info = info;
	}

	public void setXstmUrl(String xstmUrl) {
		this.xstmUrl = xstmUrl;
	}
	
	public void setZsParams(String zsParams) {
		this.zsParams = zsParams;
	}

}
