/*
 * Builds sized image URLs and loads them into ImageViews with Picasso, and manages Picasso's
 * picasso-cache folder under the app cache dir. loadImage rewrites the URL with buildZoomUrl
 * first. loadImageDp turns dimension resource ids into pixels and then calls loadImage.
 * loadImageWithPixels does the same conversion but keeps the URL as given. All of them end in
 * doLoad, which resizes, center-crops and optionally crops to a circle.
 */
package com.qihoo360.daily.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.image.CropCircleTransformation;

import java.io.File;

/**
 * Image Loader工具类
 */
public class ImageLoader {

    /**
     * 返回特定规格的图片URL地址
     * @param src     原始URL地址
     * @param width   期望图片宽度
     * @param height  期望图片高度
     * @return  特定规格的图片URL
     */
    public static String buildZoomUrl(String src, int width, int height) {
        // src is returned unchanged when either size isn't positive or src is empty; without the
        // "/dmfd/__" marker, "a.com/p.jpg" at 400x300 becomes "a.com/dmfd/400_300_70/p.jpg".
        String url = src;
        if (width > 0 && height > 0 && !TextUtils.isEmpty(src)) {
            final String WILDCARD = "/dmfd/__";
            final String ZOOM_OUT = "zoom_out";
            // With the marker, an optional zoom_out percentage scales both sides first: 400x300
            // with zoom_out=50 becomes 200x150 by integer division.
            if (src.contains(WILDCARD)) {
                Uri uri = Uri.parse(src);
                String zoomOut = uri.getQueryParameter(ZOOM_OUT);
                if (!TextUtils.isEmpty(zoomOut)) {
                    try {
                        int percent = Integer.parseInt(zoomOut);
                        if (percent > 0) {
                            width = width * percent / 100;
                            height = height * percent / 100;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Only the first marker is replaced, e.g. ".../dmfd/__x.jpg" at 200x150 becomes
                // ".../dmfd/200_150_x.jpg".
                url = src.replaceFirst(WILDCARD, "/dmfd/" + width + "_" + height + "_");
            } else {
                // 没有占位路径时，在域名后插入裁剪参数
                url = src.replaceFirst(".com/", ".com/dmfd/" + width + "_" + height + "_70/");
            }
        }
        return url;
    }
    
    /**
     * 清理picasso 图片缓存
     * 
     */
    public static void clearCache() {
    	// Deletes the folder itself as well as its contents; it is the same path that getCacheDir2
    	// returns.
    	File directory = new File(Application.getInstance().getCacheDir(), "picasso-cache");
		if (directory.exists()) {
			deleteRecursively(directory);
		}
    }
    
    /**
     * Depth-first, so each directory is empty before its own delete.
     */
    private static void deleteRecursively(File fileOrDirectory) {
    	if (fileOrDirectory.isDirectory()) {
    		for (File child : fileOrDirectory.listFiles()) {
    			deleteRecursively(child);
    		}
    	}
    	fileOrDirectory.delete();
    }
    
    /**
     * Fallback size when a URL has no usable size parameter.
     */
    private static int DEFAULT_WIDTH = 500;
    private static int DEFAULT_HEIGHT = 400;
    
    public static void loadImage(Object tag, ImageView imageView, String url, int width, int height, boolean isRound, int placeHolder){
        doLoad(tag, imageView, buildZoomUrl(url, width, height), width, height, isRound, placeHolder);
    }
    
    /**
     * 返回URL中size参数指定的图片宽高
     * @param url  图片URL
     * @return 图片宽高
     */
    public static int[] getImageSize(String url){
        final String KEY_FOR_SIZE = "size";
        int[] size = new int[2];
        size[0] = DEFAULT_WIDTH;
        size[1] = DEFAULT_HEIGHT;
        // Parses a "size=WxH" query value, e.g. size=640x480 gives {640, 480}; a missing part
        // keeps the 500x400 default for that side, and a number that fails to parse stops parsing,
        // keeping the defaults for the rest.
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            try{
                String widHei = uri.getQueryParameter(KEY_FOR_SIZE);
                if(!TextUtils.isEmpty(widHei)){
                    String[] str = widHei.split("x");
                    if(str.length>=2){
                        if(!TextUtils.isEmpty(str[0])){
                            size[0] = Integer.parseInt(str[0]);
                        }
                        if(!TextUtils.isEmpty(str[1])){
                            size[1] = Integer.parseInt(str[1]);
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return size;
    }
    
    public static File getCacheDir2(){
    	return new File(Application.getInstance().getCacheDir(), "picasso-cache");
    }
    
    /**
     * width and height here are dimension resource ids, not dp values; they are resolved to pixels
     * before the zoom URL is built.
     */
    public static void loadImageDp(Object tag, ImageView imageView, String url, int width, int height, boolean isRound, int placeHolder){
        Context context = Application.getInstance();
        Resources resources = context.getResources();
        int widthPixel = resources.getDimensionPixelSize(width);
        int heightPixel = resources.getDimensionPixelSize(height);
        loadImage(tag, imageView, url, widthPixel, heightPixel, isRound, placeHolder);
    }

	/**
	 * The same resource-id conversion, but the URL goes to Picasso without buildZoomUrl.
	 */
	public static void loadImageWithPixels(Object tag, ImageView imageView, String url,
										   int width, int height, boolean isRound, int placeHolder) {
		Context context = Application.getInstance();
		Resources resources = context.getResources();
		int widthPixel = resources.getDimensionPixelSize(width);
		int heightPixel = resources.getDimensionPixelSize(height);
		doLoad(tag, imageView, url, widthPixel, heightPixel, isRound, placeHolder);
	}

    private static void doLoad(Object tag, ImageView imageView, String url, int width, int height, boolean isRound, int placeHolder){
        // An empty URL starts no request and leaves the view as it is, placeholder included.
        if(!TextUtils.isEmpty(url)) {
            RequestCreator creator = Picasso.with(Application.getInstance()).load(url).placeholder(placeHolder).resize(width, height).centerCrop();
            if (tag != null) {
                // The tag lets callers pause or cancel a group of requests through Picasso.
                creator.tag(tag);
            }
            if (isRound) {
                // Applied to the resized, center-cropped bitmap.
                creator.transform(new CropCircleTransformation());
            }
            creator.into(imageView);
        }
    }
}
