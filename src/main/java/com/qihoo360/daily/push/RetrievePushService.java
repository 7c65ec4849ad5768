/*
 * Receives start Intents carrying a PushMeta and, for each one with the expected action and a
 * content, starts MessengerService with that content. Parsing the extra and forwarding run off the
 * main thread; the service cannot be bound.
 */
package com.qihoo360.daily.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo360.daily.model.PushMeta;
import com.qihoo360.daily.service.MessengerService;

/**
 * Takes the pass-through payloads that TPayloadReceiver parsed and hands each message to
 * MessengerService, which shows it; the work runs on a ServiceStartThread.
 */
public class RetrievePushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart the service with a null Intent; such a start is ignored rather
        // than handed to the worker thread.
        if (intent != null) {
            new ServiceStartThread(this, intent).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Package-private, reached from code in this package; any other action is dropped without
     * effect.
     */
    void handleIntent(Intent intent) {
        if (!"com.qihoo.miop.Retrieve_Push_Service".equals(intent.getAction())) {
            return;
        }
        PushMeta meta = (PushMeta) intent.getSerializableExtra("com.qihoo.miop.PUSH_META");
        // Only the content is forwarded; the push id is not passed on. A missing meta or content
        // means nothing is sent.
        if (meta != null && meta.getContent() != null) {
            Intent message = new Intent(getApplicationContext(), MessengerService.class);
            message.setAction("ACTION_MESSENGER_RECEIVE");
            message.putExtra("STRING_JSON_MESSAGE", meta.getContent());
            startService(message);
        }
    }
}
