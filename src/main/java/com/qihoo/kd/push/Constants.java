/*
 * A public mutable static, so logging can be switched at run time.
 */
package com.qihoo.kd.push;

/**
 * Settings of the push utilities; QLOG logs only while logEnable is true.
 */
public class Constants {
    public static boolean logEnable = false;
}
