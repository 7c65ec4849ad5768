/*
 * Serializable so it can travel as an Intent extra; RetrievePushService reads it with
 * getSerializableExtra and forwards only content.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

/**
 * The JSON payload of a pass-through push message, handed to the push service as an intent extra:
 * the push id and the app's own message (JSON) as content.
 */
public class PushMeta implements Serializable {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
