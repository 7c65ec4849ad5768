/*
 * Builds and fills the weather row, showing a cached forecast first and loading from the network
 * when needed. bindWeather reads the saved city, then uses the stored update time to decide
 * whether the cache is enough. On a new day, or with no stored time, it shows the cache and always
 * loads. On the same day it loads only when no cache can be shown. The cache is JSON kept in
 * AppPrefs under the city code and parsed with Gson. Fresh results reach fillWeather through
 * WeatherCallback, and fillWeather builds the PM2.5, temperature, description and date strings.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qihoo360.daily.R;
import com.qihoo360.daily.fragment.BaseListFragment;
import com.qihoo360.daily.model.City;
import com.qihoo360.daily.model.Realtime;
import com.qihoo360.daily.model.Tianqi;
import com.qihoo360.daily.model.Weather;
import com.qihoo360.daily.model.Wind;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.WeatherTask;
import com.qihoo360.daily.util.CommonUtils;

import java.util.Calendar;

public class WeatherItemHelper extends NewsItemHelper {

    public static RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = View.inflate(context, R.layout.list_weather, null);
        WeatherHolder holder = new WeatherHolder(view);
        holder.cityText = (TextView) view.findViewById(R.id.city_text);
        holder.pmText = (TextView) view.findViewById(R.id.pm_text);
        holder.temperatureText = (TextView) view.findViewById(R.id.temperature_text);
        holder.dateText = (TextView) view.findViewById(R.id.date_text);
        holder.infoText = (TextView) view.findViewById(R.id.info_text);
        return holder;
    }

    private static Tianqi fetchWeather(Activity activity, WeatherHolder holder, String cityCode) {
        Tianqi tianqi = null;
        // The cached weather JSON is stored as a setting keyed by the city code itself.
        String oldWeather = AppPrefs.getSetting(activity, cityCode);
        if (!TextUtils.isEmpty(oldWeather)) {
            try {
                // An empty cache or any parse exception leaves tianqi null, so callers treat both
                // the same as having no cache.
                tianqi = new Gson().fromJson(oldWeather, new WeatherTypeToken().getType());
            } catch (Exception e) {
            }
        }
        return tianqi;
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value, from 1 for Sunday to 7 for Saturday, to a name. Offset 1
     * picks the Chinese names, -1 the English abbreviations, and any other offset returns null.
     * Example: i = 4 with offset -1 gives weekday -4 and returns "WED".
     */
    private static String weekdayName(int i, int offset) {
        String name = null;
        // Multiplying by offset gives the result the sign of offset, so the two name sets use
        // separate case labels.
        int weekday = (i % 7) * offset;
        // Saturday is 7, and 7 % 7 is 0, so this block restores 7 or -7 to match its case label.
        if (i % 7 == 0) {
            switch (offset) {
                case -1:
                    weekday = 7 * -1;
                    break;
                case 1:
                    weekday = 7;
                    break;
                default:
                    break;
            }
        }
        switch (weekday) {
            case 7:
                name = "星期六";
                break;
            case 6:
                name = "星期五";
                break;
            case 5:
                name = "星期四";
                break;
            case 4:
                name = "星期三";
                break;
            case 3:
                name = "星期二";
                break;
            case 2:
                name = "星期一";
                break;
            case 1:
                name = "星期日";
                break;
            case -7:
                name = "SAT";
                break;
            case -6:
                name = "FRI";
                break;
            case -5:
                name = "THU";
                break;
            case -4:
                name = "WED";
                break;
            case -3:
                name = "TUE";
                break;
            case -2:
                name = "MON";
                break;
            case -1:
                name = "SUN";
                break;
            default:
                break;
        }
        return name;
    }

    public static void bindWeather(Activity activity, RecyclerView.ViewHolder viewHolder, BaseListFragment fragment) {
        WeatherHolder holder = (WeatherHolder) viewHolder;
        // The city is used at once without a null check, so AppPrefs.getCity must return a city
        // here.
        City city = AppPrefs.getCity(activity);
        String cityText = city.getCity();
        holder.cityText.setText(cityText);
        // A new listener is attached on every bind, replacing the previous one.
        holder.cityText.setOnClickListener(new CityClickListener(activity));
        long updateTime = AppPrefs.getTianqiUpdateTime(activity);
        // A stored time of -1 is handled like a stale cache: show what is cached, then load.
        if (updateTime != -1) {
            // New day: the old forecast is shown immediately and a network load then replaces it.
            if (!CommonUtils.isSameDay(updateTime, System.currentTimeMillis())) {
                showCachedWeather(activity, city, holder);
                loadWeather(activity, holder, city);
            } else {
                // Same day: the network is used only when no forecast can be read under the
                // current city's code.
                if (!showCachedWeather(activity, city, holder)) {
                    loadWeather(activity, holder, city);
                }
            }
        } else {
            showCachedWeather(activity, city, holder);
            loadWeather(activity, holder, city);
        }
    }

    private static void loadWeather(Activity activity, WeatherHolder holder, City city) {
        WeatherTask weatherTask = new WeatherTask(activity, city.getCode());
        // Each call starts a new WeatherTask; the empty Void array fills the start method's
        // varargs parameters.
        weatherTask.start(new WeatherCallback(holder, city, activity), new Void[0]);
    }

    private static boolean showCachedWeather(Activity activity, City city, WeatherHolder holder) {
        boolean hasCache = false;
        // A null city is re-read from prefs; if that is also null, no cache is shown and false is
        // returned.
        if (city == null) {
            city = AppPrefs.getCity(activity);
        }
        if (city != null) {
            String cityCode = city.getCode();
            if (!TextUtils.isEmpty(cityCode)) {
                Tianqi tianqi = fetchWeather(activity, holder, cityCode);
                if (tianqi != null) {
                    fillWeather(tianqi, activity, holder);
                    hasCache = true;
                }
            }
        }
        return hasCache;
    }

    /**
     * Writes every text field of the holder from one forecast. The realtime part is used without a
     * null check, while its weather, wind and moon parts may be missing. Example: info "Cloudy"
     * with wind direction "NE" gives the description "Cloudy/NE". With no info it is just "NE",
     * and with info but no wind it ends in a slash, as in "Cloudy/".
     */
    static void fillWeather(Tianqi weather, Context context, WeatherHolder holder) {
        if (weather != null) {
            String pmInfo = weather.getPm();
            String tempInfo = null;
            String desc = "";
            // An empty PM value stays empty, so pmText is cleared.
            if (!TextUtils.isEmpty(pmInfo)) {
                pmInfo = "PM2.5: " + pmInfo;
            }
            Realtime realtime = weather.getRealtime();
            // The forecast's city name overwrites the name bindWeather set from prefs.
            String cityName = realtime.getCity_name();
            holder.cityText.setText(cityName);
            Weather realWeather = realtime.getWeather();
            Wind wind = realtime.getWind();
            String moon = realtime.getMoon();
            if (realWeather != null) {
                tempInfo = realWeather.getTemperature();
                String wea = realWeather.getInfo();
                if (!TextUtils.isEmpty(wea)) {
                    desc = wea + "/";
                }
            }
            if (wind != null) {
                String direct = wind.getDirect();
                if (!TextUtils.isEmpty(direct)) {
                    desc += direct;
                }
            }
            if (!TextUtils.isEmpty(moon)) {
                // The moon text is appended after a full-width space and a fixed prefix.
                desc += "　农历" + moon;
            }
            if (!TextUtils.isEmpty(tempInfo)) {
                // The degree sign is added only when a temperature exists; a null temperature is
                // written as-is and the view shows no text.
                tempInfo += "°";
            }
            holder.pmText.setText(pmInfo);
            holder.temperatureText.setText(tempInfo);
            holder.infoText.setText(desc);
            // The stored time is in seconds; multiplying by 1000L converts it to milliseconds with
            // long arithmetic, so 1500000000 becomes 1500000000000 without overflow.
            long time = weather.getTime() * 1000L;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Offset 1 selects the Chinese weekday name, which is joined with a comma to
            // CommonUtils' Chinese-formatted date.
            String dateStr = weekdayName(calendar.get(Calendar.DAY_OF_WEEK), 1) + "," + CommonUtils.formatDateChinese(time);
            holder.dateText.setText(dateStr);
        }
    }

}
