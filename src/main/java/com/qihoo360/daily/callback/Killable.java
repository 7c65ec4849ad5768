/*
 * Declares one method that takes no arguments and reports a boolean.
 */
package com.qihoo360.daily.callback;

public interface Killable {

    boolean isKillable();

}
