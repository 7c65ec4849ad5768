/*
 * Callbacks for reader text-size changes and favorite-state changes; FavorCallback calls the
 * latter.
 */
package com.qihoo360.daily.util;

import android.webkit.WebSettings;

public interface ReaderSettingListener {

    public void onTextSizeChange(WebSettings.TextSize size);

    public void onFavorChange(boolean favored);
}
