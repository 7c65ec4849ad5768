/*
 * isEmulator returns the stored answer once GlobalFlag marks it as checked. Otherwise it works the
 * answer out, stores it as 1 or 0 and then sets the mark. reset clears the mark so the next call
 * recomputes.
 */
package com.qihoo.dynamic;

import android.content.Context;
import android.os.Build;

import com.qihoo.dynamic.util.GlobalFlag;

/**
 * Tells whether the app runs on an emulator. The answer comes from the signed patch (its static
 * isEmulator(Context)) when JarLoader has loaded one, else from the build fields; it is kept in
 * GlobalFlag until reset, so it is worked out once per app version.
 */
public class EmulatorCheck {
    private static final String CHECK_TAG = "__EMULATOR_CHECKED";
    private static final String RESULT_KEY = "__EMULATOR_RESULT";

    public static void reset(Context context) {
        GlobalFlag.uncheck(context, CHECK_TAG);
    }

    public static boolean isEmulator(Context context) {
        if (GlobalFlag.isChecked(context, CHECK_TAG)) {
            return GlobalFlag.fetch(context, RESULT_KEY, 0) == 1;
        }
        // A null result means the patch gave no answer, and the build-field test below decides
        // instead.
        Boolean result = JarLoader.getInstance(context).execFunction("isEmulator", context);
        if (result == null) {
            // Tests fixed markers in Build.FINGERPRINT, Build.HARDWARE and Build.MODEL, and a
            // match on any one of them counts as an emulator.
            result = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                    || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                    || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
        }
        // The result is stored before the mark is set, so the mark is never set without a stored
        // result behind it.
        GlobalFlag.store(context, RESULT_KEY, result ? 1 : 0);
        GlobalFlag.check(context, CHECK_TAG);
        return result;
    }
}
