/*
 * Declares two callbacks, show and hide, that take no arguments and return nothing.
 */
package com.qihoo360.daily.callback;

public interface VisibilityListener {

    void show();

    void hide();

}
