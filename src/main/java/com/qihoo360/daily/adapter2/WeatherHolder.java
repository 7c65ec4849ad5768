/*
 * Holder for the weather row, caching the city, PM2.5, temperature, date and description text
 * views that fillWeather writes.
 */
package com.qihoo360.daily.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class WeatherHolder extends RecyclerView.ViewHolder{
    TextView cityText;
    TextView pmText;
    TextView temperatureText;
    TextView dateText;
    TextView infoText;

    public WeatherHolder(View itemView) {
        super(itemView);
    }
}
