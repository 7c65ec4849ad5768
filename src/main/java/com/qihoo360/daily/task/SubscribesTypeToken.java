/*
 * Carries the generic type Result<ResultSubscribes> for Gson parsing of subscription responses.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.ResultSubscribes;

class SubscribesTypeToken extends TypeToken<Result<ResultSubscribes>> {

}
