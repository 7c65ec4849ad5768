/*
 * Gives Gson the type Result<List<TopicCard>> that GetCategoryListTask needs to build TopicCard
 * elements. The owner field is only stored.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.TopicCard;

import java.util.List;

class TopicCardListTypeToken extends TypeToken<Result<List<TopicCard>>> {
    final GetCategoryListTask owner;
    TopicCardListTypeToken(GetCategoryListTask owner) { this.owner = owner; }
}
