/*
 * Holds the Android resource identifier for the raw resource named cities.
 */
package com.qihoo360.daily;

public final class R$raw {
    public static final int cities = 2131034112;
}
