package com.qihoo360.daily.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.qihoo360.daily.model.PushMeta;
import com.qihoo360.daily.util.ActionReporter;

/**
 * 透传消息监听器, 在AndroidManifest里面注册这个BroadcastReceiver
 */
public class TPayloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Extras are parsed as JSON with Gson, and any failure from parsing through
                // starting the service is caught and only printed, so a bad payload is dropped
                // quietly.
                Gson gson = new Gson();

                try {
                    // 收到消息内容，JSON格式的
                    String 推送的Content = bundle.getString("KEY_MESSAGE_DATA");
                    ActionReporter.log("push json: " + 推送的Content);
                    PushMeta 推送的Model = gson.fromJson(推送的Content,
                            PushMeta.class);

                    Intent intent2 = new Intent(context,
                            RetrievePushService.class);
                    intent2.setAction("com.qihoo.miop.Retrieve_Push_Service");
                    // The parsed model is passed on to RetrievePushService under this extra key,
                    // so the service reads it back with the same key.
                    intent2.putExtra("com.qihoo.miop.PUSH_META", 推送的Model);
                    context.startService(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
