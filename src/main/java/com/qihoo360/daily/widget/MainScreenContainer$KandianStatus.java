package com.qihoo360.daily.widget;

/**
 * How tab 1 looks when shown; REFRESH_STATIC gives the refresh look without posting the refresh
 * event.
 */
public enum MainScreenContainer$KandianStatus {
    NORMAL, REFRESH_STATIC, REFRESH_DYNAMIC
}
