/*
 * Loads a single patch jar named global from files/patchs through DynamicPatchManager and calls
 * methods on its main class by reflection. The singleton builds its PatchInfo once, in the
 * constructor. If loading failed or the SDK is below 14, that info is null and every reflective
 * call returns null. reset drops the singleton, the check flag and the manager cache, so the next
 * getInstance loads the jar again. The broadcast helpers register a receiver for the
 * VX_COUNT_EVENT action.
 */
package com.qihoo.dynamic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build.VERSION;

import com.qihoo.dynamic.patch.DynamicPatchManager;
import com.qihoo.dynamic.patch.PatchInfo;
import com.qihoo.dynamic.util.GlobalFlag;

import java.io.File;

public class JarLoader {
    /**
     * Created lazily by getInstance and cleared by reset.
     */
    private static JarLoader mInstance = null;
    private static final String JAR_NAME = "global";
    private static final String JAR_DIR = "patchs";
    /**
     * Asset path patchs/global.jar, copied out as the bundled jar when the file on disk is
     * missing.
     */
    private static final String DEFAULT_JAR = JAR_DIR + "/" + JAR_NAME + ".jar";
    /**
     * GlobalFlag key passed as the check tag; while it is unchecked, the manager may copy the
     * bundled asset into place.
     */
    private static final String JARTAG = "__CHECK_EMULATOR_BY_PATCH";
    private static final String JAR_PACKAGE = "com.qihoo.patch.GlobalPatch";
    private static final String CALLBACK_ACTION = "VX_COUNT_EVENT";
    private PatchInfo patchInfo;

    private JarLoader(Context context) {
        this.patchInfo = initJar(context);
    }

    public static JarLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new JarLoader(context);
        }
        return mInstance;
    }

    public static String getJarName() {
        return DEFAULT_JAR;
    }

    /**
     * Builds filesDir/patchs/global.jar. It creates the patchs directory as a side effect, so a
     * later copy into it can succeed.
     */
    public static String getJarPath(Context context) {
        String jarPath = context.getFilesDir().getAbsolutePath() + File.separator + JAR_DIR;
        new File(jarPath).mkdirs();
        jarPath = jarPath + "/" + JAR_NAME + ".jar";
        return jarPath;
    }

    @SuppressLint("NewApi")
    private PatchInfo initJar(Context context) {
        PatchInfo patchInfo = null;
        try {
            // Below API 14 no patch is loaded. Any exception is printed and also yields null, so
            // construction never fails and the loader simply stays inert.
            if (VERSION.SDK_INT >= 14) {
                patchInfo = DynamicPatchManager.getInstance().getOrInstallPatch(context, JAR_NAME,
                        getJarPath(context),  JAR_PACKAGE, JARTAG, DEFAULT_JAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            patchInfo = null;
        }
        return patchInfo;
    }

    /**
     * Uses the same path as getJarPath, including the directory creation. It reports only that the
     * file exists, not that it loaded or passed the signature check.
     */
    public static boolean isJarExist(Context context) {
        String jarPath = context.getFilesDir().getAbsolutePath() + File.separator + JAR_DIR;
        new File(jarPath).mkdirs();
        jarPath = jarPath + "/" + JAR_NAME + ".jar";
        File file = new File(jarPath);
        return file.exists();
    }

    /**
     * Clears the flag so the asset copy may run again, and clears the cache so the jar is read
     * from disk on the next getInstance.
     */
    public static void reset(Context ctx) {
        mInstance = null;
        GlobalFlag.uncheck(ctx, JARTAG);
        DynamicPatchManager.getInstance().reset();
    }

    /**
     * invoke ignores the cls receiver for static methods. A missing method or any thrown error is
     * printed and null is returned. The unchecked cast means a wrong T only fails at the caller.
     */
    public <T> T execFunction(String funName, Context context) {
        T object = null;
        if (this.patchInfo != null) {
            Class<?> cls = this.patchInfo.getMainClass();
            if (cls != null) {
                try {
                    object = (T) cls.getMethod(funName, new Class[] { Context.class }).invoke(cls, new Object[] { context });
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return object;
    }

    public <T> T execFunction(String funName, Class<?>[] paramTypes, Object... params) {
        T object = null;
        // Both arrays must be non-null and of equal length, or null is returned without
        // reflection. getMethod needs exact types, so Integer.class does not match int.class.
        if (this.patchInfo != null && !(paramTypes == null || params == null || paramTypes.length != params.length)) {
            Class<?> cls = this.patchInfo.getMainClass();
            if (cls != null) {
                try {
                    object = (T) cls.getMethod(funName, paramTypes).invoke(cls, params);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * Calls a no-argument method and casts its result to Class; any failure yields null.
     */
    public Class<?> getIFaceCls(String funName) {
        Class<?> iFaceCls = null;
        if (this.patchInfo != null) {
            Class<?> cls = this.patchInfo.getMainClass();
            if (cls != null) {
                try {
                    iFaceCls = (Class) cls.getMethod(funName, new Class[0]).invoke(cls, new Object[0]);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return iFaceCls;
    }

    /**
     * Null arguments are ignored. A registered receiver must later be passed to uninitBroadCast on
     * the same context.
     */
    public void initBroadCast(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CALLBACK_ACTION);
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void uninitBroadCast(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
