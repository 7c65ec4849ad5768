/*
 * Network callback for a weather request. onNetRequest casts the result to Tianqi and hands it to
 * onWeatherLoaded. When both the result and the stored city are non-null, it fills the stored
 * holder through WeatherItemHelper.fillWeather. A null result leaves the row unchanged.
 */
package com.qihoo360.daily.adapter2;

import android.content.Context;

import com.qihoo360.daily.model.City;
import com.qihoo360.daily.model.Tianqi;
import com.qihoo360.daily.net.HttpCallback;

class WeatherCallback extends HttpCallback {
    private WeatherHolder holder;
    private City city;
    private Context context;

    public WeatherCallback(WeatherHolder holder, City city, Context context) {
        this.holder = holder;
        this.city = city;
        this.context = context;
    }

    public void onWeatherLoaded(int requestCode, Tianqi result){
        if(result != null && city != null){
            WeatherItemHelper.fillWeather(result, context, holder);
        }
    }

    @Override
    public void onNetRequest(int requestCode, Object result) {
        // A result of any other type throws ClassCastException here.
        onWeatherLoaded(requestCode, (Tianqi) result);
    }
}
