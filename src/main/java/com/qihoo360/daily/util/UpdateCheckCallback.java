/*
 * Receives update info that UpdateChecker found newer than the installed version.
 */
package com.qihoo360.daily.util;

import com.qihoo360.daily.model.UpdateInfo;

public interface UpdateCheckCallback {
    public void checkOver(UpdateInfo updateInfo);
}
