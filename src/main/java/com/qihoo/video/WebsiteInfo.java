/*
 * Holds one playable source of a video: site name and key, quality key, display name and numeric
 * level, status, icon resource and some related strings, kept Serializable. Two setters derive
 * extra state. setQualityKey maps the key to mQualityLevel, and setWebsiteKey looks up the icon
 * resource, so calling them sets those two values as well. getDrawableWithWebsiteStatus turns the
 * current WebsiteStatus into a drawable id for showing the entry.
 */
package com.qihoo.video;

import com.qihoo.mediaplayer.R;

import java.io.Serializable;

public class WebsiteInfo implements Serializable {

    private static final long serialVersionUID = 8666213577797958191L;

    /** 一个视频信息类，包括视频的名字，视频的地址，清晰度，网站等 **/
    private WebsiteStatus status;
    private String websiteName, websiteNameAndQuality;
    private long updatedInfo;

    private String websiteKey;
    private String mQualityKey;
    private String mQualityName;
    /**
     * Ordered rank derived from mQualityKey by setQualityKey, from 0 for normal up to 4 for real.
     */
    private int mQualityLevel;

    /**
     * Drawable resource id for the site; it is -1 until setWebsiteKey or setIcon sets it.
     */
    private int icon;
    private int[] lost;
    private String defaultPlaylink;
    /**
     * Compared with ThirdSDK by isThirdSDKPlay; 0 by default, so a new instance does not match
     * ThirdSDK.
     */
    private int playerSDK;
    private int groupId;
    
    private String xstm = null;
    private String pubdate = null;

    public static final int ThirdSDK = 1;
    public static final String QUALITY_NORMAL = "normal";// 标清
    public static final String QUALITY_HIGHT = "high";// 高清
    
    /**
     * Defaults are level 0, no quality key or name, normal status (so getDrawableWithWebsiteStatus
     * returns 0) and icon -1 until a website key is set.
     */
    public WebsiteInfo() {
        playerSDK = 0;
        mQualityLevel = 0;
        mQualityKey = null;
        mQualityName = null;
        status = WebsiteStatus.STATUS_NOMAL;
        icon = -1;
    }

    /**
     * Case-insensitive, so "LESHI" also matches; a null site gives false instead of throwing,
     * because the literal is the receiver.
     */
    public static boolean isLetvSource(String sourceSite) {
        return "leshi".equalsIgnoreCase(sourceSite);        
    }
    
    public static boolean isThirdSDKPlay(int playerSDK) {
        return playerSDK == ThirdSDK;
    }
    
    
    public String getDefaultPlaylink() {
        return defaultPlaylink;
    }

    /**
     * Selected, loading and failed each get their own drawable, while STATUS_NOMAL falls through
     * and returns 0, meaning no status icon is chosen.
     */
    public int getDrawableWithWebsiteStatus() {
        int resId = 0;
        // 判断状态，选择图标
        if (status == WebsiteStatus.STATUS_SELECTED) {
            resId = R.drawable.selected;
        } else if (status == WebsiteStatus.STATUS_LOADING) {
            resId = R.drawable.loading;
        } else if (status == WebsiteStatus.STATUS_FAILED) {
            resId = R.drawable.refresh_nomal;
        }

        return resId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show in this object.
     */
    public int[] getLost() {
        return lost;
    }

    public int getPlayerSDK() {
        return playerSDK;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getQualityKey() {
        return mQualityKey;
    }

    public int getQualityLevel() {
        return mQualityLevel;
    }

    public String getQualityName() {
        return mQualityName;
    }

    public WebsiteStatus getStatus() {
        return status;
    }

    public long getUpdatedInfo() {
        return updatedInfo;
    }

    public String getWebsiteKey() {
        return websiteKey;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    /**
     * Built from websiteName and mQualityName on each call and does not read the
     * websiteNameAndQuality field; e.g. "A" and "HD" give "A-HD", and a null quality name gives
     * "A-null".
     */
    public String getWebsiteNameAndQuality() {
        return websiteName + "-" + mQualityName;
    }

    public String getXstm() {
        return xstm;
    }

    public void setDefaultPlaylink(String defaultPlaylink) {
        this.defaultPlaylink = defaultPlaylink;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLost(int[] lost) {
        this.lost = lost;
    }

    public void setPlayerSDK(int playerSDK) {
        this.playerSDK = playerSDK;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    /**
     * Stores the key and updates mQualityLevel: normal 0, high 1, super 2, super2 3, real 4; e.g.
     * "super2" gives 3. Any other key, null included, leaves mQualityLevel as it was.
     */
    public void setQualityKey(String qualityKey) {
        this.mQualityKey = qualityKey;
        if (QUALITY_NORMAL.equals(qualityKey)) {
            mQualityLevel = 0;
        } else if (QUALITY_HIGHT.equals(qualityKey)) {
            mQualityLevel = 1;
        } else if ("super".equals(qualityKey)) {
            mQualityLevel = 2;
        } else if ("super2".equals(qualityKey)) {
            mQualityLevel = 3;
        } else if ("real".equals(qualityKey)) {
            mQualityLevel = 4;
        }
    }

    public void setQualityName(String qualityName) {
        this.mQualityName = qualityName;
    }

    public void setStatus(WebsiteStatus status) {
        setWebsiteNameAndQuality(websiteNameAndQuality);
        this.status = status;
    }

    public void setUpdatedInfo(long updatedInfo) {
        this.updatedInfo = updatedInfo;
    }

    /**
     * Also replaces icon with the id VideoSourceUtil returns for this key and overwrites any
     * earlier setIcon value, so call setIcon afterwards to override it.
     */
    public void setWebsiteKey(String websiteKey) {
        this.websiteKey = websiteKey;
        setIcon(VideoSourceUtil.getVideoSourceResouceId(websiteKey));
    }

    public void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    public void setWebsiteNameAndQuality(String websiteNameAndQuality) {
        this.websiteNameAndQuality = websiteNameAndQuality;
    }

    public void setXstm(String xstm) {
        this.xstm = xstm;
    }

    @Override
    public String toString() {
        // Lists only the name and quality fields.
        return "WebsiteInfo [websiteName=" + websiteName + ", mQualityKey="
                + mQualityKey + ", mQualityName=" + mQualityName
                + ", mQualityLevel=" + mQualityLevel + "]";
    }
}
