package com.qihoo.qplayer;

/**
 * Stand-in for the player SDK's credentials (token, signature and key are issued by the SDK's
 * maker and can't be had): the episode API is asked with an empty token, and the user agent is
 * built from the plain signature below.
 */
public class QHPlayerSDK {
	private static final QHPlayerSDK INSTANCE = new QHPlayerSDK();

	public static QHPlayerSDK getInstance() {
		return INSTANCE;
	}

	public String getToken() {
		return "";
	}

	public String getPackageName() {
		return "com.qihoo360.daily";
	}

	public String getVersionName() {
		return "2.0.2";
	}

	public String getPrivateKey() {
		return "";
	}

	public String getSignature() {
		return "QHPlayerSDK";
	}
}
