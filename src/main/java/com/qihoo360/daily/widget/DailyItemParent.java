/*
 * Holds one static query that always returns false, so callers never take the animation path.
 */
package com.qihoo360.daily.widget;

/**
 * Parent of the daily cards; tells its rows whether the card's expand animation is running. No card
 * expands in this version, so it never is.
 */
public class DailyItemParent {

    public static boolean needAnimation() {
        return false;
    }
}
