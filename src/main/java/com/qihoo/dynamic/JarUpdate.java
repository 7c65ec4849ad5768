/*
 * Installs a replacement patch jar, restarts the patch machinery, and reads versions through the
 * loaded patch. applyJar copies the given jar onto JarLoader's path. It then resets JarLoader,
 * EmulatorCheck and the libupdate flag, and calls EmulatorCheck.isEmulator again. The version
 * queries return -1 whenever the patch or the method is unavailable.
 */
package com.qihoo.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.dynamic.util.GlobalFlag;
import com.qihoo.dynamic.util.IO;

import java.io.File;
import java.io.FileInputStream;

public class JarUpdate {
    private static String UPDATE_TAG = "libupdate";
    /**
     * Returned regardless of context.
     */
    private final static int CUR_VERSION = 203;

    /**
     * Source and destination are the same path here, so nothing is copied. If the file exists,
     * only the reset steps run.
     */
    public static boolean applyJar(Context context) {
        String patchPath = JarLoader.getJarPath(context);
        return applyJar(context, patchPath);
    }

    public static boolean applyJar(Context context, String patchPath) {
        boolean result = false;
        // The source must be non-empty, end in .jar and exist; otherwise false is returned and
        // nothing changes.
        if (!TextUtils.isEmpty(patchPath) && patchPath.endsWith(".jar") && new File(patchPath).exists()) {
            String destFileName = JarLoader.getJarPath(context);
            if (!patchPath.equals(destFileName)) {
                try {
                    IO.copy(new FileInputStream(new File(patchPath)), destFileName);
                } catch (Throwable e) {
                    // If the direct read throws, a file of the same name is opened from the app's
                    // private files instead. If that also fails, false is returned before any
                    // reset.
                    try {
                        IO.copy(context.openFileInput(new File(patchPath).getName()), destFileName);
                    } catch (Throwable copyError) {
                        return result;
                    }
                }
            }
            // Reset failures are only printed. Once the copy has succeeded, the result is true.
            try {
                JarLoader.reset(context);
                EmulatorCheck.reset(context);
                GlobalFlag.uncheck(context, UPDATE_TAG);
                EmulatorCheck.isEmulator(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    public static int getHostVersion(Context context) {
        return CUR_VERSION;
    }

    public static int getTargetVersion(Context context) {
        int version = -1;
        try {
            // When no patch is loaded, execFunction returns null, intValue throws, and the catch
            // leaves -1.
            version = ((Integer) JarLoader.getInstance(context).execFunction(
                    "getVersion", new Class[] { Context.class },
                    new Object[] { context })).intValue();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int testJarUpdate(Context context, int newVersion) {
        int version = -1;
        try {
            // newVersion is boxed to Integer to match the declared Integer.class parameter. A
            // missing patch or method gives -1.
            version = ((Integer) JarLoader.getInstance(context).execFunction(
                    "testUpdateLib", new Class[] { Context.class, Integer.class },
                    new Object[] { context, newVersion })).intValue();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return version;
    }
}
