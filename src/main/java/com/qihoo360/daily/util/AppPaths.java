/*
 * Holds app-wide path and device strings that are computed once, when the class is first loaded,
 * and then shared. loginInfoPath appends directly to rootDir, so rootDir must end with a
 * separator.
 */
package com.qihoo360.daily.util;

import java.io.File;

public class AppPaths {

    /**
     * 应用根目录
     */
    public static final String rootDir = CommonUtils.getDailyCacheDir();

    /**
     * 用户登录信息持久化路径
     */
    public final static String loginInfoPath = rootDir + "login" + File.separator + "info";

    public static boolean enabled = false;

    public static final String deviceInfo = ActionReporter.getDeviceInfo();
}
