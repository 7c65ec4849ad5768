/*
 * Handler callback for one push message: parses msg.obj as an Info and asks MessengerService to
 * show it. MessengerService supplies the shown-before check and the notification itself.
 */
package com.qihoo360.daily.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.prefs.AppSettings;

/**
 * Turns one push message (the JSON of an Info) into a notification, unless push is switched off or
 * the same message was already shown: an article (url) opens the daily page, anything else the index.
 */
class MessageCallback implements Handler.Callback {

    final MessengerService service;

    MessageCallback(MessengerService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj must be the JSON String; any other type throws a cast exception, which the catch
        // below absorbs.
        String json = (String) msg.obj;
        try {
            Info info = Application.getGson().fromJson(json, Info.class);
            // Push is checked before checkAndMarkShown, and the check short-circuits, so a message
            // that arrives while push is off is not marked as shown.
            if (info != null && AppSettings.isPush(service) && !service.checkAndMarkShown(json)) {
                // The second argument is 0 when the url is null or empty and 1 otherwise, e.g.
                // {"url":""} gives 0.
                service.notifyInfo(info, TextUtils.isEmpty(info.getUrl()) ? 0 : 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always reports the message as handled, even after a parse failure.
        return true;
    }
}
