/*
 * Declares one callback that receives an Android Intent and returns nothing.
 */
package com.qihoo360.daily.callback;

import android.content.Intent;

public interface IntentHandler {

    void handleIntent(Intent intent);
}
