/*
 * A static factory captures one PopupWindow, and run calls dismiss on that window each time the
 * task executes, so any Runnable queue can close the popup.
 */
package com.qihoo360.daily.adapter2;

import android.widget.PopupWindow;

final class DismissPopupTask implements Runnable {

    private final PopupWindow window;

    private DismissPopupTask(PopupWindow window) {
        this.window = window;
    }

    public static Runnable create(PopupWindow window) {
        return new DismissPopupTask(window);
    }

    @Override
    public void run() {
        window.dismiss();
    }

}
