/*
 * Caches loaded patch jars by name in a process-wide singleton. Each jar goes through a
 * DexClassLoader only after its signing certificates hash to the expected MD5. getOrInstallPatch
 * first copies a bundled asset to the patch path, once per check tag and only if the file is
 * missing. It then returns the cached entry or calls applyPatch. applyPatch loads the main class
 * and calls its main(Context, Map).
 */
package com.qihoo.dynamic.patch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.qihoo.dynamic.util.GlobalFlag;
import com.qihoo.dynamic.util.IO;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class DynamicPatchManager {
    /**
     * Uppercase hex MD5 that verifySign compares against the same literal.
     */
    public static final String PLUGIN_SIGN_MD5 = "3C82988056BBD600F3CA86F3179F32C2";

    /**
     * Keyed by patch name. An entry is stored whenever a class loader was created, even if loading
     * the main class later failed.
     */
    private Map<String, PatchInfo> patchs;
    private static DynamicPatchManager instance;

    private PatchInfo applyPatch(Context context, String patchName, String patchPath, String packageName) {
        // For an uncached name, the whole dex/<name> directory is deleted, removing optimized
        // output from earlier runs.
        if (!this.patchs.containsKey(patchName)) {
            File f = new File(context.getFilesDir().getAbsolutePath() + "/dex/" + patchName + "/");
            deleteDir(f);
        }
        // Each load writes into its own millisecond-stamped subdirectory, such as
        // files/dex/global/<millis>.
        String optimizedDirectory = context.getFilesDir().getAbsolutePath() + "/dex/" + patchName + "/" + System.currentTimeMillis();
        new File(optimizedDirectory).mkdirs();
        DexClassLoader dexClassLoader = null;
        try {
            // A jar whose signature does not match leaves the loader null, so null is returned and
            // nothing is cached.
            if (verifySign(context, patchPath)) {
                // Uses an empty native library path. The parent is this class's loader, so patch
                // classes can resolve host classes.
                dexClassLoader = new DexClassLoader(patchPath, optimizedDirectory, "", getClass().getClassLoader());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dexClassLoader == null) {
            return null;
        }
        PatchInfo patchInfo = new PatchInfo();
        patchInfo.setName(patchName);
        patchInfo.setPath(patchPath);
        patchInfo.setClassLoader(dexClassLoader);
        // A failure here is only printed. The entry is still cached with a null main class, so
        // JarLoader calls on it return null.
        if (packageName != null) {
            try {
                Class<?> clz = dexClassLoader.loadClass(packageName);
                patchInfo.setMainClass(clz);
                clz.getMethod("main", new Class[] { Context.class, Map.class }).invoke(clz, new Object[] { context, new HashMap() });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        this.patchs.put(patchName, patchInfo);
        return patchInfo;
    }

    /**
     * Deletes depth-first, so each directory is already empty when its own delete runs.
     */
    private void deleteDir(File dir) {
        if (dir != null) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteDir(file);
                    }
                }
            }
            dir.delete();
        }
    }

    private DynamicPatchManager() {
        this.patchs = new HashMap();
    }

    public static DynamicPatchManager getInstance() {
        if (instance == null) {
            instance = new DynamicPatchManager();
        }
        return instance;
    }

    public PatchInfo getOrInstallPatch(Context context, String patchName, String patchPath, String packageName, String checkTag, String patchDefaultJar) {
        // The flag is set before the copy is tried. A failed copy is therefore not retried until
        // the tag is cleared. An empty patch path returns null.
        if (!TextUtils.isEmpty(checkTag) && !GlobalFlag.isChecked(context, checkTag)) {
            GlobalFlag.check(context, checkTag);
            try {
                if (TextUtils.isEmpty(patchPath)) {
                    return null;
                }
                File patchFile = new File(patchPath);
                // Copies the asset only when a default name is given and the file is missing, so
                // an existing jar is never overwritten.
                if (!(TextUtils.isEmpty(patchDefaultJar) || patchFile.exists())) {
                    IO.copy(context.getAssets().open(patchDefaultJar), patchPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // A cached entry wins, so a new jar on disk is ignored until reset clears the cache.
        if (this.patchs.containsKey(patchName)) {
            return (PatchInfo) this.patchs.get(patchName);
        }
        return applyPatch(context, patchName, patchPath, packageName);
    }

    /**
     * Concatenates every certificate's bytes in order and hashes the result once. An IOException
     * while writing leaves the result null.
     */
    private String getSign(Signature[] s) {
        String result = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Signature signature : s) {
                out.write(signature.toByteArray());
            }
            result = md5str(out.toByteArray());
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                out.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        } catch (Throwable throwable) {
            try {
                out.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            throw throwable;
        }
        return result;
    }

    private boolean verifySign(Context context, String patchPath) {
        // Returns false when the archive cannot be parsed or carries no signatures.
        PackageInfo packInfo = context.getPackageManager().getPackageArchiveInfo(patchPath, 64);
        if (packInfo != null && packInfo.signatures != null) {
            return getSign(packInfo.signatures).equals("3C82988056BBD600F3CA86F3179F32C2");
        }
        return false;
    }

    public static String md5str(byte[] fileData) {
        int i;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md5.update(fileData, 0, fileData.length);
        byte[] hash = md5.digest();
        String md5str = new String();
        // Masks each byte to 0..255 and zero-pads it to two hex digits. For example, -1 becomes
        // 255, giving "ff", and 10 gives "0a". Sixteen bytes give 32 characters.
        for (byte b : hash) {
            i = b & 255;
            if (i <= 15) {
                md5str = md5str + "0";
            }
            md5str = md5str + Integer.toHexString(i);
        }
        return md5str.toUpperCase();
    }

    /**
     * Only empties the map; System.gc merely requests a collection. A PatchInfo still held
     * elsewhere keeps its class loader.
     */
    public void reset() {
        if (this.patchs == null) {
            this.patchs = new HashMap();
        }
        this.patchs.clear();
        System.gc();
    }
}
