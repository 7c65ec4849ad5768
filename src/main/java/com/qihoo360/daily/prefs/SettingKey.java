/*
 * The constant values are the stored key names; changing one makes already saved settings
 * unreadable. Names are used as they stand.
 */
package com.qihoo360.daily.prefs;

/**
 * Keys of the switches on the settings screen, stored through AppSettings.saveSwitch.
 */
public class SettingKey {
    public static final String IMG_MODE = "img_mode";
    public static final String PUSH = "push";
    public static final String TONE = "tone";
    public static final String VIRBATE = "virbate";
    public static final String FONT_SIZE = "font_size";
}
