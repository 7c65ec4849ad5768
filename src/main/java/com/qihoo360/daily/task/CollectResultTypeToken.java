/*
 * Gives Gson the generic type Result<Object> for parsing CollectNewsTask replies. The owner field
 * is only stored.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Result;

class CollectResultTypeToken extends TypeToken<Result<Object>> {
    final CollectNewsTask owner;
    CollectResultTypeToken(CollectNewsTask owner) { this.owner = owner; }
}
