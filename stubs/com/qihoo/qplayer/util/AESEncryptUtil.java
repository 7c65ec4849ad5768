package com.qihoo.qplayer.util;

/**
 * Stand-in for the SDK's decryption of its signature (the key can't be had, see QHPlayerSDK):
 * the signature is taken as plain text.
 */
public class AESEncryptUtil {
	public static String decrypt(String key, String data) {
		return data;
	}
}
