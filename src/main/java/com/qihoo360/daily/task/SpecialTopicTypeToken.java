/*
 * Carries the full generic type Result<SpecialTopic> for Gson deserialization at runtime.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.SpecialTopic;

class SpecialTopicTypeToken extends TypeToken<Result<SpecialTopic>> {

}
