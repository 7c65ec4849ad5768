package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Tianqi;

/**
 * Type token that lets Gson read a Tianqi weather answer.
 */
class TianqiTypeToken extends TypeToken<Tianqi> {
}
