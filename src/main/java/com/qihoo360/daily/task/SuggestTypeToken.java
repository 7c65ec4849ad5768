/*
 * Supplies the Suggest type to Gson for parsing suggestion responses.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Suggest;

class SuggestTypeToken extends TypeToken<Suggest> {

}
