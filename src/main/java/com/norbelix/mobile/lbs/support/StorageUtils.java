/*
 * Picks a directory for app files among the storage roots present on the device. listStorageRoots
 * gathers existing mount points and availableBytes measures each. findBestStorageDir takes the
 * roomiest or falls back to a private app directory, while getStorageDir prefers a root that
 * already holds the requested subdirectory and creates it.
 */
package com.norbelix.mobile.lbs.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

public class StorageUtils {
    private static String cachedDir = "";

    /**
     * 在指定目录中，获取可用空间的大小，包含外置存储设备时的剩余空间
     */
    @SuppressLint("NewApi")
    private static long availableBytes(String dir) {
        // Any failure leaves the result at 0, and findBestStorageDir never picks a root reporting
        // 0.
        long size = 0;
        try {
            File sdcardDir = new File(dir);
            StatFs sf = new StatFs(sdcardDir.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // From API 18 getAvailableBytes is called through reflection, while older levels
                // multiply free blocks by block size.
                Method method = StatFs.class.getDeclaredMethod("getAvailableBytes");
                size = (Long) method.invoke(sf);
            } else {
                long blockSize = sf.getBlockSize();
                long availCount = sf.getAvailableBlocks();
                size = availCount * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getCachedDir() {
        return cachedDir;
    }
    /**
     * 选择剩余空间最大的存储根目录，内置存储、外置SD卡都会尝试；都没有时使用应用私有目录
     * @return  选中的目录路径，context为空且没有可用盘符时返回null
     */
    public static String findBestStorageDir(Context context, long minSize) {
        long freeSize = 0;
        long maxFreeSize = 0;
        String path = "";
        Vector<String> rootPaths = listStorageRoots(context);

        for (String dir : rootPaths) {
            freeSize = availableBytes(dir);
            // Only a strictly larger value replaces the choice, so ties keep the earlier root.
            if (freeSize > maxFreeSize) {
                path = dir;
                maxFreeSize = freeSize;
            }
        }

        if (path.length() == 0) {
            if (context != null) {
                // getDir creates the directory in the app's data area when it is missing.
                File dataPath = context.getDir("mobilelbs", Context.MODE_PRIVATE);
                if (dataPath != null) {
                    path = dataPath.getAbsolutePath();
                }
            } else {
                path = null;
            }
        }
        return path;
    }

    public static String getStorageDir(Context context, String subDir, long minSize) {
        String path = "";

        Vector<String> rootPaths = listStorageRoots(context);
        for (String rootPath : rootPaths) {
            String fullPath = rootPath + "/" + subDir;
            File dir = new File(fullPath);
            // The first root already holding subDir wins, regardless of its free space.
            if (dir.exists()) {
                path = rootPath;
                break;
            }
        }

        //如果各盘符下都没有subDir，就从可用盘符中找一个剩余空间最大的
        if (path.length() == 0) {
            path = findBestStorageDir(context, minSize);
        }


        // Null or empty falls back to "/". E.g. "/mnt/sdcard" with subDir "logs" yields
        // "/mnt/sdcard/logs/", always ending in a slash.
        String dir = (path != null && 0 != path.length()) ? path : "/";
        dir = dir + "/" + subDir + "/";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dir;
    }

    /**
     * 获取可用的存储设备列表,包含内置存储和各种SD卡
     *
     * @return 可用的存储设备的路径列表
     */
    private static Vector<String> listStorageRoots(Context context) {
        Vector<String> rootPaths = new Vector<String>();

        // The primary external storage path is listed first, so it wins ties.
        String root = Environment.getExternalStorageDirectory().getPath();

        File externalDir = new File(root);
        if (externalDir.exists()) rootPaths.add(root);

        // Extra mount points are added only if they exist and are not already listed under the
        // exact same path.
        if ((new File("/mnt/sdcard")).exists() && !rootPaths.contains("/mnt/sdcard"))
            rootPaths.add("/mnt/sdcard");

        if ((new File("/mnt/sdcard0")).exists() && !rootPaths.contains("/mnt/sdcard0"))
            rootPaths.add("/mnt/sdcard0");
        if ((new File("/mnt/sdcard1")).exists() && !rootPaths.contains("/mnt/sdcard1"))
            rootPaths.add("/mnt/sdcard1");
        if ((new File("/mnt/sdcard2")).exists() && !rootPaths.contains("/mnt/sdcard2"))
            rootPaths.add("/mnt/sdcard2");

        return rootPaths;
    }
}
