/*
 * Gives Gson the type Result<List<Template>>, which TemplateLoadTask uses both to parse the server
 * reply and to reread the saved setting.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.Template;

import java.util.List;

class TemplateListTypeToken extends TypeToken<Result<List<Template>>> {
    final TemplateLoadTask owner;
    TemplateListTypeToken(TemplateLoadTask owner) { this.owner = owner; }
}
