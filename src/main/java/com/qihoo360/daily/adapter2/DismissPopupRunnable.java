/*
 * Wraps a PopupWindow in a Runnable. The static factory captures one window, and each run
 * dismisses it, so the dismissal can be handed to anything that runs Runnables later.
 */
package com.qihoo360.daily.adapter2;

import android.widget.PopupWindow;

final class DismissPopupRunnable implements Runnable {

    private final PopupWindow window;

    private DismissPopupRunnable(PopupWindow window) {
        this.window = window;
    }

    public static Runnable create(PopupWindow window) {
        return new DismissPopupRunnable(window);
    }

    @Override
    public void run() {
        window.dismiss();
    }

}
