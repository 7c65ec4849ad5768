/*
 * Plain result holder for an xstm lookup, returned by the episode requests; errorCode starts at 0
 * and every string starts at null until filled.
 */
package com.qihoo.video;

public class XstmInfo {
    public int errorCode = 0;
    public String xstm = null;
    public String refUrl = null;
    public String quality = null;
    public String currentQuality = null;
    public String vid = null;
	@Override
	public String toString() {
		return "XstmInfo [errorCode=" + errorCode + ", xstm=" + xstm
				+ ", refUrl=" + refUrl + ", quality=" + quality
				+ ", currentQuality=" + currentQuality + ", vid=" + vid + "]";
	}
}
