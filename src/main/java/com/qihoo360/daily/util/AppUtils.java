/*
 * Gathers static Android helpers: screen metrics and dp conversion, app version and channel
 * lookup, device and user ids, network and carrier codes, keyboard hiding, old-file pruning, and
 * checks that a downloaded APK may replace the running app. The upgrade check has two parts.
 * isSamePackageName compares package names through PackageManager. checkSignature compares the MD5
 * of the installed app's first signature with the MD5 of the certificate shared by every content
 * entry of the archive. Some values go through AppPrefs: the cached channel, the saved version
 * code, the subscribe flag and the hour a startup was last reported.
 */
package com.qihoo360.daily.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.weibo.WeiboTokenStore;
import com.qihoo360.daily.widget.SubscribeSuccessDialog;
import com.qihoo360.daily.wxapi.WXInfoKeeper;
import com.qihoo360.daily.wxapi.WXToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.utils.MD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Android APP 系统相关 应用工具类
 * 
 */
public final class AppUtils {

    /**
     * Reads the scale factor of the activity's default display, e.g. 2.0 on a screen twice the 160
     * dpi baseline.
     */
    public static float getDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * dp转成px像素
     * @param context
     * @return 返回px
     */
    public static float dpToPx(Context context, float dp) {
        // Uses the context's display metrics, so on a 3.0 density screen 16 dp becomes 48 px; the
        // float result is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    
    /**
     * APP唯一标识
     */
    public static String getDeviceUniqueId(Context context) {

        // A null context yields null instead of an id.
        if (context == null) {
            return null;
        }

        String adid = null;
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The id is the MD5 of IMEI, Android ID and serial number joined in that order; a null
        // part is joined as the text "null", so the hash stays defined but changes if that part
        // later becomes readable.
        String imei = tManager.getDeviceId();
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serialNo = DeviceUtils2.getSerialNumber();
        adid = CommonUtils.md5(imei + androidId + serialNo);

        return adid;
    }
    
    /**
     * 获取传入的安装包并获取签名信息对应的 MD5值
     * @param apkPath    为安装包的具体路径
     * @return md5    为签名的指纹（md5值）
     */
    private static String getApkCertMd5(String apkPath){
        String md5 = null;
        JarFile jar = null;
        try {
            // JarFile opened by path verifies signatures by default, which is what makes per-entry
            // certificates available after each entry is read.
            jar = new JarFile(apkPath);
            Enumeration<JarEntry> enumEntries = jar.entries();
            while (enumEntries.hasMoreElements()) {
                JarEntry jarEntry = enumEntries.nextElement();
                // Directories carry no certificates, and META-INF/ holds the signature files
                // themselves, so both are skipped.
                if (jarEntry.isDirectory() || jarEntry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // A fresh 8 KB buffer per entry; its only use is to drain the entry stream in
                // readCertificates.
                byte[] readBuffer = new byte[8192];
                Certificate[] certs = readCertificates(jar, jarEntry, readBuffer);
                if (certs == null || certs.length == 0) {
                    // The first unsigned entry, or one whose certificates could not be read, ends
                    // the check with null.
                    return null;
                }
                // Every content entry must be signed with the same first certificate; returns its
                // MD5, or null when any entry is unsigned, differs, or the archive cannot be read.
                String entryMd5 = MD5.hexdigest(certs[0].getEncoded());
                if (TextUtils.isEmpty(entryMd5) || (md5 != null && !md5.equals(entryMd5))) {
                    return null;
                }
                md5 = entryMd5;
            }
            // An archive with no content entries leaves md5 null, which checkSignature treats as a
            // mismatch.
            return md5;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an I/O or certificate encoding exception was caught.
        return null;
    }

    /**
     * Walks the tree depth-first and deletes only plain files older than five days; directories
     * are kept, even when they end up empty.
     */
    public static void deleteOldFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            final long lastModify = file.lastModified();
            // The limit is 5*24*60*60*1000 = 432,000,000 ms, which still fits in an int; a file
            // modified 6 days ago (518,400,000 ms) is deleted, one from 4 days ago is kept.
            if (System.currentTimeMillis() - lastModify > 5 * 24 * 60 * 60 * 1000) { // 超过5天的文件删除
                file.delete();
            }
        } else if ((file.isDirectory())) {
            final File[] files = file.listFiles();
            // listFiles returns null when the directory can't be read, so that case is skipped.
            if (files != null) {
                for (File f : files) {
                    deleteOldFiles(f);
                }
            }
        }
    }
    
    
    /**
     * 判断升级的安装包是否和当前app签名相同
     * @param newFilePath  传入的安装包路径
     * @return  true 表示签名相同，即为同一个开发商开发相同包名的应用，则可升级   false 则反之
     */
    public static boolean checkSignature(Context context, String newFilePath){
        // Starts false, so an unreadable installed signature or archive certificate rejects the
        // upgrade.
        boolean result = false;
        String curSign = getAppSignatureMd5(context);
        String newSign = getApkCertMd5(newFilePath);
        
        if(curSign!=null && newSign!=null){
            result = curSign.equals(newSign);
        }
        
        return result;
    }

    private static Certificate[] readCertificates(JarFile jarFile, JarEntry allEntries, byte[] readBuffer) {
        Certificate[] certs = null;
        try {
            InputStream is = jarFile.getInputStream(allEntries);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // 条目读完后才能取得证书
            }
            is.close();
            // Certificates are read only after the loop has consumed the whole entry.
            certs = allEntries != null ? allEntries.getCertificates() : null;
        } catch (IOException e) {
            // On an IOException certs stays null, which getApkCertMd5 treats as an unsigned entry.
            System.err.println("Exception reading " + allEntries.getName() + " in " + jarFile.getName() + ": " + e);
        }
        return certs;
    }
    
    /**
     * 获取应用的版本名称
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Starts as an empty string, so a null context or failed lookup returns "" instead of
        // null.
        String version = "";
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return version;
    }
    
    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of a focused view; with nothing focused the call is
        // skipped.
        if (inputManager != null && activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 判断将要升级的文件包的应用包名是否和当前app的应用包名相同
     * @param context 当前app的context
     * @param newFilePath  将要升级的文件的全路径
     * @return     true 相同，即可进行升级操作     false则反之
     */
    public static boolean isSamePackageName(Context context, String newFilePath){
        // Starts true, so a null context or a null current package name passes; an unparsable
        // archive gives a null newPgName, which makes equals return false.
        boolean result = true;
        if(context != null){
            String curPackageName = context.getPackageName();
            String newPgName = getArchivePackageName(context, newFilePath);
            if(curPackageName != null){
                result = curPackageName.equals(newPgName);
            }
        }
        return result;
    }
    
    /**
     * 获取应用的版本号Code
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // -1 marks a null context or a failed lookup.
        int result = -1;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                result = packageInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
    
    /**
     * 获取安装包对应的包名
     * @param context   当前app的context
     * @param filePath  将要升级的安装包全路径
     * @return 安装包对应的包名
     */
    private static String getArchivePackageName(Context context, String filePath){
        String packageName = null;
        try {
            // getPackageArchiveInfo returns null for a file it can't parse; the resulting
            // NullPointerException lands in the empty catch and null is returned.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            packageName = packageInfo.packageName;
        } catch (Exception e) { 
        }
        return packageName;
    }
    
    /**
     * 获取当前应用的签名信息并获取签名对应的指纹即为 MD5 值
     * @param context
     * @return md5 当前app签名对应的指纹
     */
    private static String getAppSignatureMd5(Context context) {
        String md5 = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            // Only the first signature is hashed; an empty array throws, which is caught and
            // leaves md5 null.
            Signature sign = signs[0];
            // Hashes the encoded signature bytes, the same form that getApkCertMd5 hashes from the
            // archive certificate, so checkSignature can compare the two strings.
            md5 = MD5.hexdigest(sign.toByteArray());
            DebugLog.log("getPackageSign signMD5:" + md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }
    
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {

        // -1 is returned for a null context.
        int width = -1;
        if (context == null) {
            return width;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        return width;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取网络运营商：-1未知 1 中国移动 2 中国联通 3 中国电信
     * 
     * @param context
     * @return
     */
    public static String getOperatorCode(Context context) {
        int operatorCode = -1;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The subscriber id begins with the country and network code; e.g. an id starting "46001"
        // yields "2", and an empty or unmatched id yields "-1".
        String operator = tm.getSubscriberId();

        if (!TextUtils.isEmpty(operator)) {
            if (operator.startsWith("46000") || operator.startsWith("46002")) {// 中国移动
                operatorCode = 1;
            } else if (operator.startsWith("46001")) {// 中国联通
                operatorCode = 2;
            } else if (operator.startsWith("46003")) {// 中国电信
                operatorCode = 3;
            }
        }

        // The code is returned as a string, not an int.
        return String.valueOf(operatorCode);
    }

    /**
     * 检查网络是否可用
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // false for a null context or when there is no active network.
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                result = networkInfo.isAvailable();
            }
        }

        return result;
    }

    /**
     * 判断网络类型。 <br/> -1 wifi <br/> 0 无网或其他 <br/> 2 2G网络 <br/> 3 3G网络 <br/> 4 4G网络 <br/>
     * 
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        // A value is chosen only when both Wi-Fi and mobile NetworkInfo exist; if either is null,
        // e.g. on a device without a mobile radio, the result stays "0".
        int networkType = 0; // 无网的时候返回0
        State wifi = null;
        State mobile = null;

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null
                : mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        mobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null
                : mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

        if (wifi != null && mobile != null) {
            // Mobile connected and Wi-Fi not: the subtype picks the generation, LTE gives 4, the
            // listed 2G subtypes give 2, and the listed 3G subtypes and any other subtype give 3.
            if (NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED == mobile) {
                switch (mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = 4;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = 3;
                        break; // UMTS
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        networkType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        networkType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        networkType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        networkType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkType = 2;
                        break; // GPRS
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        networkType = 2;
                        break; // EDGE
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkType = 2;
                        break; // CDMA: Either IS95A or IS95B
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        networkType = 2;
                        break; // 1xRTT
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = 2;
                        break; // iDen
                    default:
                        networkType = 3;
                }

            } else if (NetworkInfo.State.CONNECTED == wifi && NetworkInfo.State.CONNECTED != mobile) {
                // Wi-Fi connected while mobile is not.
                networkType = -1;
            } else {
                // Both connected, or neither connected, also gives 0.
                networkType = 0;
            }
        }

        // Returned as a decimal string, e.g. "-1" for Wi-Fi.
        return "" + networkType;
    }

    /**
     * 是否是第一次启动
     */
    public static int isFirstLaunch(Context context) {
        // Returns the int stored under "IS_FIRST", or 1 when nothing has been saved; callers get
        // an int, not a boolean.
        return AppPrefs.getInt2(context, "IS_FIRST", 1);
    }

    public static String getUmengChannel(Context context) {
        // A cached non-empty channel wins over both lookups below.
        String channel = AppPrefs.getSetting(context, "UMENG_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            // 先从安装包内的渠道文件读取，读不到再取 Manifest 的 meta-data
            channel = getChannelFromApk(context);
            if (TextUtils.isEmpty(channel)) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    // Only the meta-data value is saved to AppPrefs; a channel found in the APK is
                    // returned without saving, so the archive is scanned again on the next call.
                    channel = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
                    AppPrefs.saveStringValue(context, "UMENG_CHANNEL", channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(channel)) {
                    // Guarantees a non-null result once both lookups fail.
                    channel = "";
                }
                DebugLog.log("CHANNEL_VALUE:" + channel);
            }
        }
        return channel;
    }

    /**
     * 保存版本号
     * @param context
     */
    public static void saveVersionCode(Context context) {
        // Stores the current versionCode, or -1 if it can't be read.
        AppPrefs.saveOldVersionCode(context, getVersionCode(context));
    }

    /**
     * 获取状态栏高度。
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the framework's status_bar_height dimen id by reflection and converts it to
        // pixels; any failure leaves 0.
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(temp);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return result;
    }

    /**
     * 关注后显示提示对话框
     * @param context
     */
    public static void showSubscribeDialog(Context context) {
        // Requires an Activity to build the dialog; any other Context throws before the subscribe
        // flag is read.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("param is not an activity Context");
        }
        // The dialog is shown only when consumeSubscribeFlag returns true.
        if (AppPrefs.consumeSubscribeFlag(context)) {
            SubscribeSuccessDialog dialog = new SubscribeSuccessDialog((Activity) context);
            dialog.show();
        }
    }

    /**
     * True unless the start was already counted in this hour (see CommonUtils.reportStartup).
     */
    public static boolean shouldReportStartup(Activity activity) {
        // Compares the hour stored under the key "" with currentHour; any different value, older
        // or newer, returns true.
        return AppPrefs.getDotHour(activity, "") != currentHour();
    }

    /**
     * Counts whole hours since the Unix epoch instead of the hour of day, so the same clock hour
     * on another day differs; 7,200,000 ms gives 2.
     */
    static int currentHour() {
        return (int) (System.currentTimeMillis() / (60 * 60 * 1000L));
    }

    /**
     * Priority: Weibo uid, then WeChat openid, then the device id computed first.
     */
    public static String getUserId(Context context) {
        Oauth2AccessToken oauth = WeiboTokenStore.readToken(context);
        // Computed even when a token replaces it; it is null for a null context.
        String userId = getDeviceUniqueId(context);
        if (oauth != null && !TextUtils.isEmpty(oauth.getUid())) {
            userId = oauth.getUid();// 微博UID
        } else {
            WXToken wxToken = WXInfoKeeper.getTokenInfo4WX(context);
            if (wxToken != null && !TextUtils.isEmpty(wxToken.getOpenid())) {
                userId = wxToken.getOpenid();// 微信openid
            }
        }

        return userId;
    }


    /**
     * 获取渠道信息
     * @param context 上下文
     * @return 渠道信息
     */
    private static String getChannelFromApk(Context context) {
        // Scans the installed APK at sourceDir for the first file entry whose name contains
        // "kdchannel_" and returns the text after the first underscore of the full entry name,
        // e.g. "META-INF/kdchannel_store1" gives "store1".
        String channel = "";
        System.currentTimeMillis();
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                if (entry.isDirectory()) {
                    continue;
                }
                channel = entry.getName();
                if (channel.contains("kdchannel_")) {
                    break;
                }
                // Reset so the name of a non-matching last entry isn't returned as the channel.
                channel = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return TextUtils.isEmpty(channel) ? "" : channel.substring(channel.indexOf("_") + 1);
    }

}
