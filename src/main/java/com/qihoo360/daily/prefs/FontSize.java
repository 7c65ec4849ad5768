/*
 * Four font sizes, each with a scale of ordinal plus one, from SMALL at 1 to X_LARGE at 4.
 * fromScale(3) gives values()[2], which is LARGE. Inputs out of range throw
 * ArrayIndexOutOfBoundsException.
 */
package com.qihoo360.daily.prefs;

public enum FontSize {

    SMALL,
    MEDIUM,
    LARGE,
    X_LARGE;

    private int scale;

    private FontSize() {
        scale = ordinal() + 1;
    }

    public static FontSize fromIndex(int index) {
        return FontSize.values()[index];
    }

    public static FontSize fromScale(int scale) {
        return FontSize.values()[(-1 + scale)];
    }

    public int getScale() {
        return scale;
    }
}
