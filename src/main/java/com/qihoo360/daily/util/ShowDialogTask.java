/*
 * Runnable posted to the main looper by CrashDialog.show. Building the dialog inside run keeps
 * view creation on the UI thread.
 */
package com.qihoo360.daily.util;

final class ShowDialogTask implements Runnable {
    final long timeMillis;
    final String message;
    final String json;

    ShowDialogTask(long timeMillis, String message, String json) {
        this.timeMillis = timeMillis;
        this.message = message;
        this.json = json;
    }

    @Override
    public void run() {
        // The time appears as the raw millisecond count after the prefix, not as a formatted date.
        new CrashDialog().setTime("time：" + timeMillis)
                .setUrl(message.toString()).setJson(json).show();
    }
}
