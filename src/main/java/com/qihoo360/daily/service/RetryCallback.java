/*
 * Handler callback that ignores the message contents and simply runs MessengerService.initPush
 * again.
 */
package com.qihoo360.daily.service;

import android.os.Handler;
import android.os.Message;

/**
 * Registers the push again after a failed registration.
 */
class RetryCallback implements Handler.Callback {

    final MessengerService service;

    RetryCallback(MessengerService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        service.initPush();
        return true;
    }
}
