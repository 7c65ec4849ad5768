/*
 * Class loading loads the native libraries, then calls QMediaPlayer.init; the empty init() just
 * triggers that.
 */
package com.qihoo.qplayer;

public class QUtils {
    static {
        LoadLibraryUtils.loadCommonLibrary();
        QMediaPlayer.init();
    }

    public static void init() {}

    public static native int initLibFfmpeg();
}
