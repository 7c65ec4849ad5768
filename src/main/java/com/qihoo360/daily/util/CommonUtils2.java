/*
 * Small static helpers: dp-to-pixel conversion, minute:second formatting of a millisecond
 * duration, and re-encoding of the value that follows "url=" in a link.
 */
package com.qihoo360.daily.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 通用工具类：未整理
 */
public class CommonUtils2 {

    //密度转换
    public static int dpToPx(Context ctx, float pixel) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. At density
        // 2.0, 10.3 gives 20.6 + 0.5 = 21.1, so the result is 21.
        final float density = ctx.getResources().getDisplayMetrics().density;
        return (int) ((pixel) * density + 0.5f);
    }

    /**
     *
     * @param duration  单位：毫秒
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long duration) {
        // The duration is formatted as a Date offset from the epoch, so whole hours drop out.
        // 125000 ms gives 02:05, and so does 3725000 ms, in a zone offset by whole hours.
        DateFormat format = new SimpleDateFormat("mm:ss");
        return format.format(duration);
    }


    /**
     * 对url中的中文参数进行编码
     */
    public static String normalizeUrl(String url) {
        if (url == null || "".equals(url.trim())) {
            return url;
        }
        try {
            // Decoding the whole url first means an already encoded value ends up encoded once,
            // not twice. A malformed % escape throws IllegalArgumentException, which is not caught
            // here.
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (url == null || "".equals(url.trim())) {
            return url;
        }
        String key = "url=";
        if (url.contains(key)) {
            String[] urlSplit = url.split(key);
            if (urlSplit.length > 1) {
                String urlParams = urlSplit[1];
                try {
                    urlParams = URLEncoder.encode(urlSplit[1], "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url = urlSplit[0] + key + urlParams;
            }
        }
        return url;
    }
}
