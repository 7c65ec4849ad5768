/*
 * Fetches the weather for a city, parses it with Gson into a Tianqi, and fills in its pm value
 * from a second pass with org.json. When a city name is given, the parsed object is saved as JSON
 * under the city name along with an update time.
 */
package com.qihoo360.daily.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.model.Tianqi;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.ApiUrls;

import java.lang.reflect.Type;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherTask extends BaseNetTask<Void, Void, Tianqi> {

    String tag = "GetWeatherTask";
    private Context context;
    private String city;

    public WeatherTask(Context context, String city) {
        this.context = context;
        this.city = city;
    }

    @Override
    protected Tianqi doInBackground(Void... params) {

        try {
            URI uri = ApiUrls.buildWeatherUri(context, city);
            String json = HttpUtils2.get(uri);
            if (!TextUtils.isEmpty(json)) {
                Type type = new TianqiTypeToken().getType();

                Tianqi tianqi = Application.getGson().fromJson(json, type);
                JSONObject jsonObject = new JSONObject(json);
                // The pm25 object is optional; when present, its pm25 array must exist, and the
                // array's first entry, or an empty string, becomes the value.
                JSONObject pm25obj = jsonObject.optJSONObject("pm25");
                if (pm25obj != null) {
                    JSONArray pm25Array = pm25obj.getJSONArray("pm25");
                    tianqi.setPm(pm25Array.optString(0));
                }

                // An empty city skips saving, because the city name is the preference key.
                if (!TextUtils.isEmpty(city)) {
                    AppPrefs.saveTianqiUpdateTime(context, System.currentTimeMillis());
                    AppPrefs.saveStringValue(context, city, Application.toJson(tianqi));
                }
                return tianqi;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on an empty response or on any exception.
        return null;
    }

}
