/*
 * Finds and loads the player's three native libraries. isLibraryExist(Context) checks the app's
 * lib directory first, then a versioned private directory, and records the chosen one in libPath;
 * loadCommonLibrary then loads each file from there with a suffix picked from the CPU's ARM
 * features and calls QUtils.initLibFfmpeg. isLibraryExist(Context) must run first, or libPath
 * stays null and nothing is loaded.
 */
package com.qihoo.qplayer;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class LoadLibraryUtils {
	public static final String LIB_DIRETORY_PREFFIX = "videolib_";
	
	private static final String FILE_SUFFIX = ".so";
	private static String libSuffix;
	private static String videoLibPath;
	private static final String TAG = "LoadLibraryUtils"; 
	private static String libPath;

	/**
	 * Cached once set: ARMv7 with NEON gives "-v7a-neon", ARMv7 without NEON gives "-v7a", ARMv6
	 * gives an empty suffix; on other CPUs it stays null and is recomputed on each call.
	 */
	static String getLibNameSuffix(){
		if (libSuffix == null) {
			CpuUtils.CpuInfo ci = CpuUtils.getCpuInfo();
			if (ci.hasArmV7) {
				if (ci.hasNeon) {
					libSuffix= "-v7a-neon"; 
				}else{
					libSuffix= "-v7a"; // armv7-a
				}
			} else if (ci.hasArmV6) {
				libSuffix= "";
			}
		}
		return libSuffix;
	}
	
	public static String getLibPath(Context context){
		// Resolves to the lib folder beside the files directory, e.g. "/data/data/pkg/files" gives
		// "/data/data/pkg/lib/".
		return context.getFilesDir().getParent() + "/lib/";
	}
	
	public static String getVideoLibPath(Context context){
		if (videoLibPath == null) {
			Log.e(TAG, "playerSoVersion: "+"2.0.2");
			String direct = LIB_DIRETORY_PREFFIX +"2.0.2";
		    videoLibPath = context.getDir(direct, 0).toString()+"/";;
		}

		return videoLibPath;
	}
	
	public static boolean isLibraryExist(Context context){
	    boolean isExist = false;
	    if (isLibraryExist(getLibPath(context))) {
	    	libPath = getLibPath(context);
	    	isExist = true;
	    } else if(isLibraryExist(getVideoLibPath(context))){
	    	libPath = getVideoLibPath(context);
	    	isExist = true;
	    } else {
		    // Even when nothing is found, the versioned directory is remembered as the load path.
		    libPath = getVideoLibPath(context);
	    }
		return isExist;
	}
	
	public static boolean isLibraryExist(String path){
		boolean isExist = false;
	    // On an ARMv7 NEON CPU the first file checked is path + "libffmpeg-armeabi-v7a-neon.so";
	    // the first missing file returns false at once.
	    String suffix = getLibNameSuffix()+FILE_SUFFIX;
	    
	    String libfile = path + "libffmpeg-armeabi"+suffix;
		File soFile = new File(libfile);
		if (soFile == null || !soFile.exists()){
			return isExist;
		}
		
		libfile = path + "libqutil-armeabi"+suffix;
		soFile = new File(libfile);
		if (soFile == null || !soFile.exists()){
			return isExist;
		}
		
		libfile = path + "libqplayer-armeabi"+suffix;
		soFile = new File(libfile);
		if (soFile == null || !soFile.exists()){
			return isExist;
		}
		
		isExist = true;
		return isExist;
	}

	static void load(String simpleName) {
		System.loadLibrary(simpleName + getLibNameSuffix());
	}
	
	static void loadPath(String name) {
		System.load(name + getLibNameSuffix() +FILE_SUFFIX);
	}

	public static boolean loadCommonLibrary() {
		boolean ret = false;

		// Load order is ffmpeg, then qutil, then qplayer; a link failure at any step is printed
		// and yields false, leaving libraries loaded before it in place.
		if (libPath != null && CpuUtils.isSupport()) {
			try {
				loadPath(libPath + "libffmpeg-armeabi");
				loadPath(libPath + "libqutil-armeabi");
				loadPath(libPath + "libqplayer-armeabi");
				QUtils.initLibFfmpeg();
				ret = true;
			} catch (UnsatisfiedLinkError e) { 
				e.printStackTrace();
			}
		}
		return ret;
	}
}
