/*
 * Loads the native library "observer" when the class is first used and exposes one native entry
 * point, startWork.
 */
package com.obribex.catchuninstallself;

public class UninstallObserver {
    static {
        try {
            System.loadLibrary("observer");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Its behaviour lives in the native library, so this call fails unless loadLibrary in the
     * static block succeeded.
     */
    public static native String startWork(String cachePath, String packageName, int sdkInt);
}
