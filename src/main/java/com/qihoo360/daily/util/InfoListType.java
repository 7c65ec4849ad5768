/*
 * Gson TypeToken subclass that keeps the List<Info> element type for deserializing.
 */
package com.qihoo360.daily.util;

import com.qihoo360.daily.model.Info;

import java.util.List;

final class InfoListType  extends com.google.gson.reflect.TypeToken<List<Info>> {

}
