package com.qihoo.video;

/**
 * 
 * 播放器，竖屏下操作监听
 * 
 */
public interface IPlayerViewListener {
	/**
	 * 播放指定的视频源， 视频源通过位置获取
	 * 
	 * @param position
	 */
	public void playVideo(int position);

	/**
	 * 全屏播放，跳转视频页全屏播放操作
	 */
	public void fullScreenPlay();

	/**
	 * 视频切换分辨率操作事件比较
	 * 
	 * @param oldWebsiteInfo
	 * 
	 * @param newWebsiteInfo
	 */
	public void changeQualityVideo(WebsiteInfo oldWebsiteInfo,
			WebsiteInfo newWebsiteInfo);

	/**
	 * 播放竖屏出现，返回菜单健时的点击返回上一个界面
	 */
	public void finishPlayer();

}
