/*
 * Supplies the UpdateInfo type to Gson for UpdateCheckTask. The owner field is only stored.
 */
package com.qihoo360.daily.task;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.model.UpdateInfo;

class UpdateInfoTypeToken extends TypeToken<UpdateInfo> {
    final UpdateCheckTask owner;
    UpdateInfoTypeToken(UpdateCheckTask owner) { this.owner = owner; }
}
