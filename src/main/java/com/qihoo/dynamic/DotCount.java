/*
 * sendCount tries JarLoader first and treats a non-null Integer as the count's result. A null
 * result falls back to a direct HTTP GET built here.
 */
package com.qihoo.dynamic;

import android.content.Context;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Counts one visit of a stat URL for the app named by setAppName. The signed patch loaded by JarLoader
 * may do the count (its static sendCount(Context, String, String)); while no patch is loaded, which is
 * always the case without the vendor-signed jar, the count is a plain GET of the URL with the app name.
 */
public class DotCount {
    private static final String FUN_SEND_COUNT = "sendCount";
    /**
     * Empty by default, and null becomes empty. It is passed to the patch and also added as the
     * app query parameter.
     */
    private static String appName = "";

    public static void setAppName(Context context, String name) {
        appName = name == null ? "" : name;
    }

    /**
     * Returns the HTTP status code of the count request, -1 when it could not be sent.
     */
    public static int sendCount(Context context, String url) {
        // The Class array lists the parameter types for the method named FUN_SEND_COUNT and must
        // line up with the arguments that follow it.
        Integer code = JarLoader.getInstance(context).execFunction(FUN_SEND_COUNT,
                new Class[] { Context.class, String.class, String.class }, context, appName, url);
        if (code != null) {
            return code;
        }
        HttpURLConnection connection = null;
        try {
            String countUrl = Uri.parse(url).buildUpon().appendQueryParameter("app", appName).build().toString();
            connection = (HttpURLConnection) new URL(countUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "DotCount");
            // Only the status code is read, and the response body is never consumed.
            return connection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed URL or a timeout after 10 s, returns -1.
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
