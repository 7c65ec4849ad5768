/*
 * Carries the generic type Result<List<SubscribeCategory>> so Gson builds a list of categories
 * rather than raw maps.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.SubscribeCategory;

import java.util.List;

class SubscribeCategoryTypeToken extends TypeToken<Result<List<SubscribeCategory>>> {

}
