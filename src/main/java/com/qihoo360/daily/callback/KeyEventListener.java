/*
 * Declares one callback taking a key code and KeyEvent, returning a boolean.
 */
package com.qihoo360.daily.callback;

import android.view.KeyEvent;

public interface KeyEventListener {

    boolean onKeyEvent(int keyCode, KeyEvent event);
    
}
