/*
 * Downloads a special topic for the given data type, channel id and topic id and parses it with
 * Gson into a Result of SpecialTopic. Any network or parse error is printed and yields a null
 * result, which BaseNetTask passes on to the callback.
 */
package com.qihoo360.daily.task;

import android.content.Context;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.SpecialTopic;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.util.ApiUrls;

import java.lang.reflect.Type;

public class SpecialTopicTask extends BaseNetTask<String, Void, Result<SpecialTopic>> {

    private Context context;
    private String dataType;
    private String channelId;
    private String topicId;

    public SpecialTopicTask(Context context, String dataType, String channelId, String topicId) {
        this.context = context;
        this.dataType = dataType;
        this.channelId = channelId;
        this.topicId = topicId;
    }

    @Override
    protected Result<SpecialTopic> doInBackground(String... params) {
        Result<SpecialTopic> result = null;
        try {
            String response = HttpUtils2.get(ApiUrls.buildZmUri(context, dataType, channelId,
                    topicId));
            // The TypeToken subclass keeps the generic argument at runtime, which Gson needs to
            // build the nested SpecialTopic data.
            Type type = new SpecialTopicTypeToken().getType();
            result = Application.getGson()
                    .fromJson(response, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
