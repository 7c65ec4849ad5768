/*
 * Captures the Tianqi type so Gson can parse the cached weather JSON into it.
 */
package com.qihoo360.daily.adapter2;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Tianqi;

final class WeatherTypeToken extends TypeToken<Tianqi>{
}
