/*
 * Empty TypeToken subclass whose generic argument gives Gson the Wiki type.
 */
package com.qihoo360.daily.model;

import com.google.gson.reflect.TypeToken;

final class WikiTypeToken extends TypeToken<Wiki> {
}
