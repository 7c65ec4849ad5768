package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.QdData;
import com.qihoo360.daily.model.Result;

/**
 * Captures Result<QdData> so Gson can read the generic type at runtime.
 */
class SplashTypeToken extends TypeToken<Result<QdData>> {

}
