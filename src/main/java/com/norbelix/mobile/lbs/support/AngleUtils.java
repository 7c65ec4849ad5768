/*
 * Wraps an angle in radians into the range from zero up to two pi, making negative inputs
 * positive.
 */
package com.norbelix.mobile.lbs.support;

public class AngleUtils {
    public static float normalizeRadians(float currentRadians) {
        float normRadians = (float) (currentRadians % (Math.PI * 2));
        if (normRadians < 0)
            normRadians += Math.PI * 2;
        return normRadians;
    }
}
