/*
 * Covers the patch jar's handling: loading a jar that fails the signature check, replacing the jar
 * through JarUpdate.applyJar, and the check flag that an app version change resets. setUp resets
 * JarLoader first, so each test starts without a loaded jar.
 */
package com.qihoo.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.qihoo.dynamic.util.GlobalFlag;
import com.qihoo.dynamic.util.IO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JarLoaderTest {
    /**
     * The GlobalFlag key the loader marks once it has checked the jar.
     */
    private static final String JAR_TAG = "__CHECK_EMULATOR_BY_PATCH";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        JarLoader.reset(context);
    }

    @Test
    public void aPatchNotSignedByTheVendorIsNotLoaded() throws Exception {
        // Plain text stands in for the jar, so the signature check can only fail.
        IO.copy(new ByteArrayInputStream("not a signed patch".getBytes()), JarLoader.getJarPath(context));

        // A rejected jar runs nothing, so execFunction returns null.
        assertNull(JarLoader.getInstance(context).execFunction("getVersion", context));
        // No target version is reported for the rejected jar, so the result is -1.
        assertEquals(-1, JarUpdate.getTargetVersion(context));
        // The flag is set even though the jar was rejected.
        assertTrue(GlobalFlag.isChecked(context, JAR_TAG));
    }

    @Test
    public void applyJarCopiesTheUpdateInAndRejectsOtherFiles() throws Exception {
        byte[] update = "new patch".getBytes();
        File jar = new File(context.getCacheDir(), "update.jar");
        IO.copy(new ByteArrayInputStream(update), jar.getPath());

        // applyJar returns true and the jar path then holds exactly the update's bytes.
        assertTrue(JarUpdate.applyJar(context, jar.getPath()));
        assertArrayEquals(update, IO.readBytes(JarLoader.getJarPath(context)));
        // update.zip is never created, so this call alone does not show whether the extension or
        // the missing file causes the rejection. The next line covers a .jar path that does not
        // exist.
        assertFalse(JarUpdate.applyJar(context, new File(context.getCacheDir(), "update.zip").getPath()));
        assertFalse(JarUpdate.applyJar(context, new File(context.getCacheDir(), "missing.jar").getPath()));
    }

    @Test
    public void theInstallFlagIsClearedByAnAppUpdate() throws Exception {
        // Creating the loader sets the flag.
        JarLoader.getInstance(context);
        assertTrue(GlobalFlag.isChecked(context, JAR_TAG));

        // Bumping the installed versionCode simulates an app update.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode++;

        // The flag counts as unset once the app's version differs from the one it was set under.
        assertFalse(GlobalFlag.isChecked(context, JAR_TAG));
    }
}
