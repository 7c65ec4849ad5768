/*
 * Plain holder for one app's icon, display name, package name and launcher class name, filled
 * through the constructors and setters with no checks on any value.
 */
package com.qihoo360.daily.model;

import android.graphics.drawable.Drawable;

public class AppInfo {

    private Drawable appIcon;
    private String appName;
    private String appPkgName;
    private String appLauncherClassName;

    public AppInfo() {
    }

    /**
     * Takes the launcher class name first and the display name second, the reverse of field order.
     * Icon and package name stay null until their setters run.
     */
    public AppInfo(String appLauncherClassName, String appName) {
        this.appLauncherClassName = appLauncherClassName;
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppLauncherClassName() {
        return appLauncherClassName;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppLauncherClassName(String appLauncherClassName) {
        this.appLauncherClassName = appLauncherClassName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

}
