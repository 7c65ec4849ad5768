/*
 * Gson TypeToken subclass used to deserialize a single Info.
 */
package com.qihoo360.daily.util;

import com.qihoo360.daily.model.Info;

final class InfoType extends com.google.gson.reflect.TypeToken<Info> {

}
