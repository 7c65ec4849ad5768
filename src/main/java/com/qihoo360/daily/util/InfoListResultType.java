/*
 * Gson TypeToken subclass that keeps the full Result<List<Info>> type for deserializing.
 */
package com.qihoo360.daily.util;

import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.Result;

import java.util.List;

final class InfoListResultType extends com.google.gson.reflect.TypeToken<Result<List<Info>>> {

}
