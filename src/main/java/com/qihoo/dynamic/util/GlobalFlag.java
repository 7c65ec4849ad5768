/*
 * Persists per-version flags, ints and strings in the app's "GlobalFlag" shared preferences file.
 * Every accessor builds the same storage key from the caller's key, the installed version code
 * from getVersionCode and a fixed suffix. Values written under one app version are therefore not
 * seen once the version code changes. Writers commit synchronously before returning. Readers fall
 * back to false, the given default or an empty string.
 */
package com.qihoo.dynamic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class GlobalFlag {

	private static final String PREFS_NAME = "GlobalFlag";
	/**
	 * Ends every composed key: with key "intro" and version code 12, the stored name is
	 * intro_12___public_util_global_flag.
	 */
	private static final String SUFFIX = "__public_util_global_flag";

	public static final void check(Context context, String key) {
		// Mode 0 equals Context.MODE_PRIVATE, so this opens the same file the other methods use.
		SharedPreferences settings = context.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, 0);
		Editor editor = settings.edit();
		editor.putBoolean(key + "_" + getVersionCode(context) + "_" + SUFFIX,
				true);
		// commit() writes before returning, so an isChecked call made right after this one sees
		// true.
		editor.commit();
	}

	public static final int fetch(Context context, String key, int defValue) {
		return context.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt(key + "_" + getVersionCode(context) + "_" + SUFFIX, defValue);
	}

	/**
	 * Int, boolean and string values are all stored under the same composed key, so each key
	 * should hold one type only; reading it as another type makes SharedPreferences throw
	 * ClassCastException.
	 */
	public static final String fetch(Context context, String key) {
		return context.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(key + "_" + getVersionCode(context) + "_" + SUFFIX, "");
	}

	/**
	 * Returns 0 when the package lookup fails, and every key is then built with version 0.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static final boolean isChecked(Context context, String key) {
		return context.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(key + "_" + getVersionCode(context) + "_" + SUFFIX, false);
	}

	public static final void store(Context context, String key, int value) {
		SharedPreferences settings = context.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt(key + "_" + getVersionCode(context) + "_" + SUFFIX, value);
		editor.commit();
	}

	public static final void store(Context context, String key, String value) {
		SharedPreferences settings = context.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(key + "_" + getVersionCode(context) + "_" + SUFFIX, value);
		editor.commit();
	}

	public static final void uncheck(Context context, String key) {
		SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
		Editor editor = settings.edit();
		editor.putBoolean(key + "_" + getVersionCode(context) + "_" + SUFFIX, false);
		editor.commit();
	}

}
