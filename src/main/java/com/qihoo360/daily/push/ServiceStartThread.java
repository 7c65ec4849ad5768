/*
 * Runs RetrievePushService.handleIntent for one Intent on this separate thread instead of on the
 * thread that starts it.
 */
package com.qihoo360.daily.push;

import android.content.Intent;

/**
 * 在后台线程中处理推送的Intent
 */
class ServiceStartThread extends Thread {

    final RetrievePushService service;
    final Intent intent;

    ServiceStartThread(final RetrievePushService _service, final Intent _intent) {
        service = _service;
        intent = _intent;
    }

    @Override
    public void run() {
        service.handleIntent(intent);
    }

}
