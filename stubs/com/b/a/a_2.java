package com.b.a;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the ad-monitoring SDK (outside code that can't be had here). a(Context, url) sends
 * the monitoring ping as a plain GET; the SDK keeps no pending reports here, so a(Context) has none
 * to flush.
 */
public class a_2 {

    public static void a(Context context) {
    }

    public static void a(Context context, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
