/*
 * Background task that passes the context and url to com.b.a.a_2.a. Only if that call throws does
 * it fall back to opening a plain HTTP connection to the url. The fallback follows redirects,
 * skips caches, connects without reading the response and is disconnected in finally. Failures of
 * the fallback are only printed.
 */
package com.qihoo360.daily.util;

import android.content.Context;

import com.qihoo360.daily.task.BaseNetTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class PingUrlTask extends BaseNetTask<Void, Void, Void> {

    final Context context;

    final String url;

    PingUrlTask(Context context, String url) {
        super();
        this.context = context;
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpURLConnection connection2 = null;
        try {
            com.b.a.a_2.a(context, url);
        } catch (Exception e) {
            // 失败时直接请求该地址
            try {
                connection2 = (HttpURLConnection) new URL(url).openConnection();
                if (connection2 != null) {
                    connection2.setUseCaches(false);
                    connection2.setInstanceFollowRedirects(true);
                    connection2.connect();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            // connection2 stays null unless the fallback opened it.
            if (connection2 != null) {
                connection2.disconnect();
            }
        }
        return null;
    }

}
