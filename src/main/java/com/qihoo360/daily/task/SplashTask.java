/*
 * Fetches the start-screen data, stores its ad_JX_Enable flag and the splash data in preferences,
 * and prefetches the splash image to disk. The image is downloaded when its URL differs from the
 * stored one, or when the URL is the same but the image is missing from the image cache. In both
 * cases the download happens only on wifi with external storage mounted. An empty response or any
 * exception gives a null result, while a parsed result is returned even without splash data.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.image.ImageCache;
import com.qihoo360.daily.model.QdData;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.Splash;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.CommonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;

public class SplashTask extends BaseNetTask<Void, Void, Result<QdData>> {

    private Context context;

    public SplashTask(Context context) {
        this.context = context;
    }

    /**
     * Download failures are printed and leave the disk cache as it was.
     */
    private void cacheImage(String imgurl, boolean wifi) {
        // The image is fetched only on wifi, and only when storage is available.
        if (!wifi || !CommonUtils.isExternalStorageMounted()) {
            return;
        }

        byte[] bytes = null;
        try {
            bytes = HttpUtils2.getBytes(imgurl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bytes != null) {
            ImageCache.saveToDisk(imgurl, bytes);
        }
    }

    @Override
    protected Result<QdData> doInBackground(Void... params) {
        URI u = ApiUrls.buildStartInfoUri(context);
        try {
            String response = HttpUtils2.get(u);
            // An empty response stops before parsing, so nothing in preferences is overwritten.
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            Result<QdData> result;
            Type type = new SplashTypeToken().getType();
            result = Application.getGson().fromJson(response, type);
            if (result != null) {
                QdData data = result.getData();
                if (data != null) {
                    String ad_JX_Enable = data.getAd_JX_Enable();
                    AppPrefs.saveStringValue(context, "ad_JX_Enable", ad_JX_Enable);
                }
                if (data != null && data.getQd() != null) {
                    // Read before saving, because the stored URL is what the new one is compared
                    // against.
                    QdData qdData = AppPrefs.getQdData(context);
                    Splash splash = result.getData().getQd();
                    String imgurl;
                    String cacheImgUrl = null;
                    // With no stored splash, cacheImgUrl stays null and any nonempty new URL
                    // counts as changed.
                    if (qdData != null && qdData.getQd() != null) {
                        cacheImgUrl = qdData.getQd().getImgurl();
                    }
                    imgurl = splash.getImgurl();
                    if (!TextUtils.isEmpty(imgurl)) {
                        boolean wifi = CommonUtils.isWifiConnected(context);
                        if (imgurl.equals(cacheImgUrl)) {
                            if (!ImageCache.isCached(imgurl)) {
                                cacheImage(imgurl, wifi);
                            }
                        } else {
                            cacheImage(imgurl, wifi);
                        }
                    }
                    // Saved even when the image was not fetched, for example off wifi, so a later
                    // run with the same URL downloads only if the image is still not cached.
                    AppPrefs.saveQdData(context, result.getData());
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
