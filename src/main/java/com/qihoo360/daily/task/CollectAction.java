/*
 * Names the two collect operations that CollectNewsTask turns into its op parameter.
 */
package com.qihoo360.daily.task;

public enum CollectAction {
    ADD,
    DEL,
}
