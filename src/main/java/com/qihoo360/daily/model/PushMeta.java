package com.qihoo360.daily.model;

import java.io.Serializable;

/**
 * The JSON payload of a pass-through push message, handed to the push service as an intent extra.
 */
public class PushMeta implements Serializable {
}
