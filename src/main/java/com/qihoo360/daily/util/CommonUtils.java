/*
 * Collects the static helpers that the news app's screens and tasks share: unit conversion, page
 * sizes, date parsing and relative-time labels, on-disk and preference caches keyed by channel or
 * MD5, hashing, JSON parsing of Info lists, inner-link navigation, event tracking and network
 * checks. Most methods stand alone. A few form pipelines: parseDateTime feeds
 * formatRelativeTimeOf, md5 names the files that readCacheFile and writeCacheFile share, and
 * randomId feeds buildSignedKey. saveChannelNews and loadChannelNews share one preference key per
 * channel. Failures are mostly printed and turned into null, false, 0 or an empty string rather
 * than thrown.
 */
package com.qihoo360.daily.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.NewsDetailActivity;
import com.qihoo360.daily.adapter.InfoListAdapter;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.SendCountTask;
import com.qihoo360.daily.weibo.WeiboTokenStore;
import com.qihoo360.daily.wxapi.WXInfoKeeper;
import com.qihoo360.daily.wxapi.WXToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class CommonUtils {

    public static int dipToPx(Context context, float dipValue) {
        // Adds 0.5 before the int cast so the result rounds to the nearest pixel instead of
        // truncating, e.g. 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getPageSize(InfoListAdapter adapter) {
        // An adapter that exists but holds nothing asks for a larger first page (20); a null
        // adapter or one that already has items falls through to 10.
        if (adapter != null && adapter.isEmpty()) {
            return 20;
        }
        return 10;
    }

    public static int getPageSizeForChannel(InfoListAdapter adapter, Context context, String channelId) {
        if (adapter != null && adapter.isEmpty()) {
            return 20;
        }
        // Grows the page by one item per 30 seconds since the channel was last loaded, starting at
        // 6 and capped at 15; e.g. 2 minutes gives 6 + 120000/30000 = 10, while 5 minutes gives 16
        // and is clamped to 15.
        if (context != null && !TextUtils.isEmpty(channelId)) {
            long lastTime = AppPrefs.getLast(context, channelId);
            long current = System.currentTimeMillis();
            int count = (int) (6 + (current - lastTime) / (1000 * 30));
            if (count > 15) {
                return 15;
            }

            return count;
        }

        // Without a context or channel id there is no last-load time to consult, so the minimum of
        // 6 is used.
        return 6;
    }

    /**
     * Shared pattern for server timestamps; parseDateTime reads with it and getCurrentDateTime
     * writes with it, so both use the same text form.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static long parseTime(String time, SimpleDateFormat dateFormat) {
        // Returns 0 for empty or unparsable text, and formatRelativeTime treats 0 as "no time" and
        // returns null, so a bad timestamp yields no label.
        long timeStamp = 0;
        if (!TextUtils.isEmpty(time)) {
            try {
                Date date = dateFormat.parse(time);
                timeStamp = date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return timeStamp;
    }

    public static long parseDateTime(String dateTime) {
        return parseTime(dateTime, dateTimeFormat);
    }

    // URL-decodes string fields recursively, including list items and nested objects
    public static Object decodeObjectFields(Object object) {
        // Only fields declared on the object's own runtime class are visited, not inherited ones;
        // each field is handled in its own try so one failing field does not stop the others.
        if (object != null) {
            Class<?> clazz = object.getClass();
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    Object fieldValue = null;
                    try {
                        field.setAccessible(true);
                        fieldValue = field.get(object);
                        if (fieldValue != null) {
                            // Boxed primitives hold no encoded text and have no fields worth
                            // visiting, so they are left untouched.
                            if (Integer.class.isInstance(fieldValue) || Boolean.class.isInstance(fieldValue)
                                    || Double.class.isInstance(fieldValue) || Long.class.isInstance(fieldValue)
                                    || Byte.class.isInstance(fieldValue) || Short.class.isInstance(fieldValue)
                                    || Float.class.isInstance(fieldValue) || Character.class.isInstance(fieldValue)) {
                                // do nothing
                            } else {
                                if (fieldValue instanceof String) {
                                    String encodedString = (String) fieldValue;
                                    String decodeString = URLDecoder.decode(encodedString, "utf-8");
                                    // The decoded value is written back into the same object, so
                                    // the argument is changed in place and also returned.
                                    field.set(object, decodeString);
                                } else if (fieldValue instanceof List<?>) {
                                    List<?> list = (List<?>) fieldValue;
                                    if (list.size() == 0) {
                                        continue;
                                    }
                                    for (int i = 0; i < list.size(); i++) {
                                        Object item = list.get(i);
                                        if (item instanceof String) {
                                            ((List<Object>) list).set(i, URLDecoder.decode((String) item, "utf-8"));
                                        } else {
                                            decodeObjectFields(item);
                                        }
                                    }
                                } else {
                                    decodeObjectFields(fieldValue);
                                }

                                DebugLog.log("fieldName:" + field.getName());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return object;
    }

    public static String formatCount(int count) {
        String text = null;
        // Negative counts match neither branch and return null.
        if (count >= 0 && count < 10000) {
            text = String.valueOf(count);
        }

        if (count >= 10000) {
            // Rounds to one decimal place of ten-thousands, e.g. 12345 gives round(12.345) = 12,
            // then 1.2 and "1.2万"; 20000 gives 2.0 and the ".0" is stripped to "2万".
            float r = Math.round(count / 1000f) / 10f;
            text = r + "万";

            if (text.contains(".0")) {
                text = text.replace(".0", "");
            }
        }

        return text;
    }

    public static String formatRelativeTime(long timeInMillis) {
        if (timeInMillis == 0) {
            return null;
        }

        long current = System.currentTimeMillis();
        // Elapsed time is taken in whole seconds and clamped to at least 1, so timestamps in the
        // future also read as "刚刚".
        int duration = (int) ((current - timeInMillis) / 1000);
        duration = Math.max(1, duration);

        String relativeTime;
        if (duration <= 60) {
            relativeTime = "刚刚";
        } else if (duration <= 1 * 60 * 60 && duration > 60) {
            // < hour and > minute
            double behindMinutes = Math.floor(duration / 60);
            // E.g. 90 seconds gives 1 minute; 7200 seconds lands in the next branch as 2 hours.
            relativeTime = (int) Math.max(1, behindMinutes) + "分钟前";
        } else if (duration < 24 * 60 * 60) {
            // < day
            double behindHours = Math.floor(duration / (60 * 60));
            relativeTime = (int) behindHours + "小时前";
        } else if (duration > 24 * 60 * 60 && duration < 3 * 24 * 60 * 60) {
            // > day and < 3 days
            double behindDays = Math.floor(duration / (24 * 60 * 60));
            relativeTime = (int) behindDays + "天前";
        } else {
            // Anything three days or older is shown as month and day in the default locale.
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            relativeTime = format.format(timeInMillis);
        }

        return relativeTime;
    }

    public static String formatRelativeTimeOf(String dateTime) {
        long timeInMillis = parseDateTime(dateTime);
        return formatRelativeTime(timeInMillis);
    }

    public static String formatDateChinese(long timeInMillis) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日\u3000yyyy", Locale.getDefault());
        return format.format(timeInMillis);
    }

    /**
     * Compares day of year and year in the device's default calendar and time zone, so two
     * instants match only when they fall on the same local calendar date.
     */
    public static boolean isSameDay(long todayTimeInMillis, long yestedayTimeInMillis) {
        GregorianCalendar todayCalendar = new GregorianCalendar();
        todayCalendar.setTimeInMillis(todayTimeInMillis);

        GregorianCalendar yestedayCalendar = new GregorianCalendar();
        yestedayCalendar.setTimeInMillis(yestedayTimeInMillis);

        int today = todayCalendar.get(Calendar.DAY_OF_YEAR);
        int yesterday = yestedayCalendar.get(Calendar.DAY_OF_YEAR);

        return today == yesterday
                && todayCalendar.get(Calendar.YEAR) == yestedayCalendar.get(Calendar.YEAR);
    }

    public static String getCurrentDateTime() {
        Date now = new Date();
        return dateTimeFormat.format(now);
    }

    public static String getDailyCacheDir() {
        // All cache files live under "360/daily/" on external storage; getCachePath adds one
        // subfolder per cache type.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        dir += (File.separator + "360/daily" + File.separator);
        return dir;
    }

    private static String getCachePath(String path) {
        String dir = getDailyCacheDir();
        dir += (path + File.separator);
        return dir;
    }

    public static String formatDateTime(long timeInMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(timeInMillis);
    }

    public static void copyToClipboard(Context context, String text) {
        if (android.os.Build.VERSION.SDK_INT > 11) {
            ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setText(text.trim());
        } else {
            android.text.ClipboardManager copy = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setText(text.trim());
        }
    }

    public static String readCacheFile(String cacheKey, String path) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }

        // The MD5 of the key becomes the file name, so any key string maps to a fixed 32-character
        // name that writeCacheFile will produce for the same key.
        String keyWriter = md5(cacheKey);
        if (TextUtils.isEmpty(keyWriter)) {
            return null;
        }

        // Nothing is read from or created on disk unless external storage is mounted.
        if (!isExternalStorageMounted()) {
            return null;
        }

        String dir = getCachePath(path);
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File cacheFile = new File(dir, keyWriter);
        FileInputStream fileStream = null;
        String cacheString = null;
        try {
            if (!cacheFile.exists()) {
                // A missing cache file is created empty before reading, so the first lookup leaves
                // an empty file behind.
                cacheFile.createNewFile();
            }
            fileStream = new FileInputStream(cacheFile);
            byte[] cacheBytes = ByteUtils.readBytes(fileStream);
            if (cacheBytes == null) {
                return null;
            }

            // Decoded with the platform default charset, the same one writeCacheFile uses with
            // getBytes().
            cacheString = new String(cacheBytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return cacheString;
    }

    public static boolean writeCacheFile(String cacheKey, String cacheValue, String path) {
        // Empty values are refused, so a cache entry can never be written as an empty string.
        if (TextUtils.isEmpty(cacheKey) || TextUtils.isEmpty(cacheValue)) {
            return false;
        }

        String keyWriter = md5(cacheKey);
        if (TextUtils.isEmpty(keyWriter)) {
            return false;
        }

        if (!isExternalStorageMounted()) {
            return false;
        }

        String dir = getCachePath(path);
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File cacheFile = new File(dir, keyWriter);
        FileOutputStream fileStream = null;
        boolean result = false;
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // Opening the stream without append truncates any earlier content, so each write
            // replaces the whole entry.
            fileStream = new FileOutputStream(cacheFile);
            fileStream.write(cacheValue.getBytes());
            // The result is set right after the write; a later failure in flush or close is only
            // printed and does not change the return value.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.flush();
                    fileStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String md5(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        String md5Str = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            // Builds 32 lowercase hex characters, two per byte: a negative byte is shifted into
            // 0..255 (-1 becomes 255, "ff") and values under 16 get a leading zero (5 becomes
            // "05").
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }

            md5Str = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5Str;
    }

    public static String hashSha1(String text) {
        String ret = "";
        if (!TextUtils.isEmpty(text)) {
            // A fixed suffix is appended to the input before hashing, so the digest matches only a
            // peer that appends the same suffix.
            String configTemp = text + "#:DHiE'Q.@X]G:Pz'vZa`@e`7YNa<fEjRY(sL|94?\"SJXi85'.h5ZY9X7#hj5p/k";
            try {
                MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
                messagedigest.reset();
                messagedigest.update(configTemp.getBytes("UTF-8"));
                // Yields 40 lowercase hex characters; empty input or a failure leaves the empty
                // string.
                ret = bytesToHex(messagedigest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    private static String bytesToHex(byte[] bytes) {
        final Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // %02x prints each byte as two unsigned hex digits, with a negative byte taken as its
            // value plus 256.
            formatter.format("%02x", b);
        }

        String result = formatter.toString();
        formatter.close();
        return result;
    }

    // re-encodes the bitmap until the bytes are smaller than 32 KB
    public static byte[] compressBitmap(Bitmap bitmap) {
        byte[] bytes = ByteUtils.toBytes(bitmap, true);
        // Each pass decodes the previous output and encodes it again, so the loop runs until the
        // byte array drops under 32768 or ByteUtils returns null.
        while (bytes != null && bytes.length >= 32768) {
            bytes = ByteUtils.toBytes(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), true);
        }

        return bytes;
    }

    public static int[] getLocationOnScreen(View view) {
        // A null view leaves the array at {0, 0}; otherwise index 0 is x and index 1 is y.
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }

        return location;
    }

    public static boolean isFilteredInfo(Info info) {
        if (info != null) {
            // Items whose v_t is -1, -2 or -4 count as filtered; saveChannelNews leaves them out
            // of the saved list.
            return (info.v_t == -1 || info.v_t == -2 || info.v_t == -4);
        }

        return false;
    }

    public static Result<List<Info>> parseResult(String jsonValue) {
        Result<List<Info>> result = null;
        try {
            // The generic Type lets Gson build a Result whose payload is a typed List of Info;
            // only malformed JSON is caught and gives null.
            Type type = new InfoListResultType().getType();
            result = Application.getGson().fromJson(jsonValue, type);
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static List<Info> parseInfoList(String jsonValue) {
        List<Info> infoList = null;
        try {
            Type type = new InfoListType().getType();
            infoList = Application.getGson().fromJson(jsonValue, type);
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        }

        return infoList;
    }

    public static void saveChannelNews(Context context, String channelId, InfoListAdapter adapter) {
        if (context == null || TextUtils.isEmpty(channelId) || adapter == null) {
            return;
        }

        // An empty or null item list writes nothing, so the previously saved list for the channel
        // stays in place.
        List<Info> infoList = adapter.getItems();
        if (infoList != null && infoList.size() > 0) {
            List<Info> newInfoList = new ArrayList<Info>();
            for (Info info : infoList) {
                if (!isFilteredInfo(info)) {
                    newInfoList.add(info);
                }
            }

            String channelNews = Application.getGson().toJson(newInfoList);
            // The key "channel_news_" plus the channel id is the same one loadChannelNews reads.
            AppPrefs.saveStringValue(context, "channel_news_" + channelId, channelNews);
        }
    }

    public static List<Info> loadChannelNews(Context context, String channelId) {
        if (context == null || TextUtils.isEmpty(channelId)) {
            return null;
        }

        String channelNews = AppPrefs.getSetting(context, "channel_news_" + channelId);
        // When no JSON has been saved for the channel, the stored setting is passed straight to
        // parseInfoList, and a null string there gives null from Gson.
        return parseInfoList(channelNews);
    }

    public static void clearCanvasCaches() {
        // Only runs below API 19; the static Canvas methods are looked up by name and invoked with
        // the class as the ignored receiver.
        if (Build.VERSION.SDK_INT < 19) {
            try {
                Class<?> clazzCanvas = Class.forName("android.graphics.Canvas");
                Method freeCaches = clazzCanvas.getMethod("freeCaches");
                freeCaches.invoke(clazzCanvas);

                // Reached only if freeCaches succeeded, because any failure above jumps straight
                // to a catch.
                freeCaches = clazzCanvas.getMethod("freeTextLayoutCaches");
                freeCaches.invoke(clazzCanvas);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isNumeric(String text) {
        // The pattern allows zero digits, so "" counts as numeric; a null argument throws from
        // matcher.
        return Pattern.compile("[0-9]*").matcher(text).matches();
    }

    public static boolean isCurrentUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        // Chooses the current identity in order: the stored Weibo uid, else the WeChat openid,
        // else the device's unique id, then compares it with userId.
        Application context = Application.getInstance();
        String id = AppUtils.getDeviceUniqueId(context);
        Oauth2AccessToken accessToken = WeiboTokenStore.readToken(context);
        if (accessToken != null && !TextUtils.isEmpty(accessToken.getUid())) {
            id = accessToken.getUid();
        } else {
            WXToken wxToken = WXInfoKeeper.getTokenInfo4WX(context);
            if (wxToken != null && !TextUtils.isEmpty(wxToken.getOpenid())) {
                id = wxToken.getOpenid();
            }
        }

        return userId.equals(id) ? true : false;
    }

    public static void clearCacheAsync(Context context) {
        new ClearCacheTask(context).start(null, new Void[0]);
    }

    public static String randomId() {
        // md5 always yields 32 hex characters for a non-empty input, so the result is the first 8
        // characters of the hash of a random number.
        String md5 = md5(String.valueOf(Math.random()));
        try {
            if (!TextUtils.isEmpty(md5)) {
                if (md5.length() > 8) {
                    md5 = md5.substring(0, 8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5;
    }

    public static boolean handleInnerLink(Activity context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }

        boolean result = false;
        try {
            URI uri = new URI(url);
            // Reads the URL's query parameters and looks for the first one named "data", which
            // carries a Base64-encoded JSON Info.
            List<NameValuePair> nameValuePairs = URLEncodedUtils.parse(uri, "UTF-8");
            if (nameValuePairs != null && nameValuePairs.size() > 0) {
                int index = 0;
                NameValuePair nameValuePair = null;
                for (; index < nameValuePairs.size(); index++) {
                    nameValuePair = nameValuePairs.get(index);
                    if ("data".equals(nameValuePair.getName())) {
                        break;
                    }
                }

                // The loop leaves nameValuePair at the last pair even when nothing matched, so
                // index < size is the check that "data" was actually found.
                if (index < nameValuePairs.size() && nameValuePair != null) {
                    String base64Data = nameValuePair.getValue();
                    String dataString = new String(Base64.decode(base64Data, 0));
                    Type type = new InfoType().getType();
                    Info info = Application.getGson().fromJson(dataString, type);
                    if (info != null) {
                        Intent intent = null;
                        boolean dailyInfo = info.isDailyInfo();
                        // Daily items open DailyDetailActivity and all others open
                        // NewsDetailActivity.
                        Class<?> clazz = dailyInfo ? DailyDetailActivity.class : NewsDetailActivity.class;
                        intent = new Intent(context, clazz);
                        // The Info is posted as a sticky event before the activity starts, so the
                        // detail screen can pick it up once it registers with EventBus.
                        de.greenrobot.event.EventBus.getDefault().postSticky(new InfoWrapper(info));

                        intent.putExtra("from", "innerlink");
                        context.startActivity(intent);
                        // Returns true only when an activity was started; a missing "data"
                        // parameter, bad Base64 or JSON that yields no Info all leave false.
                        result = true;

                        if (dailyInfo) {
                            DebugLog.log("今日新闻内部跳转");
                            trackEvent(context, "Detail_inner_bounce");
                        } else {
                            DebugLog.log("普通新闻跳转");
                            trackEvent(context, "Detail_normal_bounce");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void runChannelTask(Context context, String url) {
        new PingUrlTask(context, url).start(null, new Void[0]);
    }

    /**
     * Counts the app's start once per hour through the event stat endpoint.
     */
    public static void reportStartup(Activity activity) {
        // The current hour is stored before the count is sent.
        AppPrefs.saveDotHour(activity, "", AppUtils.currentHour());
        new SendCountTask(activity.getApplicationContext(), "startup").start(null, new Void[0]);
    }

    /**
     * Keeps a page that failed to load for the next action log.
     */
    public static void reportError(String url, String message, String page) {
        // Produces "<page> error: <url> <message>" as one line.
        ActionReporter.log(page + " error: " + url + " " + message);
    }

    public static void trackEvent(Context context, String event) {
        // A null context skips tracking rather than passing it on.
        if (context != null) {
            com.f.a.g.a(context, event);
        }
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }

        // Looks only at the active network: true when it is Wi-Fi, false when there is none or it
        // is another type.
        return ConnectivityManager.TYPE_WIFI == ni.getType();
    }

    public static boolean isMobileConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }

        // Same check as isWifiConnected, but for a mobile data connection.
        return ConnectivityManager.TYPE_MOBILE == ni.getType();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Unlike the two checks above, any type of active network counts if it reports itself
        // available.
        return ni != null && ni.isAvailable();
    }

    public static String buildSignedKey(String... keys) {
        String signature = null;
        if (keys == null || keys.length == 0) {
            return signature;
        }

        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            // Empty or null keys are replaced by "0" so every key takes up a position in the
            // hashed string.
            if (TextUtils.isEmpty(key)) {
                key = "0";
            }

            builder.append(key);
        }

        // The same random 8-character suffix is hashed along with the keys and appended in clear,
        // giving 32 hash characters plus 8, e.g. keys ("a", null) hash "a0" plus the suffix; a
        // receiver can split off the last 8 characters and recompute the hash.
        String suffix = randomId();
        builder.append(suffix);
        signature = CommonUtils.md5(builder.toString());
        signature += suffix;
        return signature;
    }

    public static List<String> getUserPackageNames(Context context) {
        List<String> packageNames = new ArrayList<String>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // Keeps only packages whose application lacks FLAG_SYSTEM, that is apps not part of
            // the system image.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // user installed packages
                String packageName = packageInfo.packageName;
                packageNames.add(packageName);
            }
        }

        return packageNames;
    }

}
