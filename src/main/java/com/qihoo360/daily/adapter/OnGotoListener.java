/*
 * Receives the suggestion string that was tapped in SuggestAdapter.
 */
package com.qihoo360.daily.adapter;

public interface OnGotoListener {
    public void onGoto(String s);
}
