/*
 * Parses the city list from the raw JSON with the shared Gson, shows it through CityAdapter, and
 * closes the screen after a single pick.
 */
package com.qihoo360.daily.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.CityAdapter;
import com.qihoo360.daily.event.ChannelRefreshEvent;
import com.qihoo360.daily.model.City;
import com.qihoo360.daily.prefs.AppPrefs;

import de.greenrobot.event.EventBus;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * City picker of the local channel and its weather: the cities of res/raw/cities (kept sorted
 * by spelling, as CityAdapter's index needs); a pick is saved with AppPrefs.saveCity and the
 * channel lists are asked to refresh.
 */
public class CitylistActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<City> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        configToolbar(0, R.string.select_city, R.drawable.ic_launch_back)
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // try-with-resources closes the resource stream; a read or parse failure is only printed,
        // and the screen then shows the list it had before the parse.
        try (Reader reader = new InputStreamReader(getResources().openRawResource(R.raw.cities), "UTF-8")) {
            cities = Application.getGson().fromJson(reader, new TypeToken<List<City>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView listView = (ListView) findViewById(R.id.lv_city);
        listView.setAdapter(new CityAdapter(this, cities, 0));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the city from the adapter, so the position maps to whatever CityAdapter shows at
        // that row.
        City city = (City) parent.getItemAtPosition(position);
        // Saved before the event is posted, so anything that reacts to the event and reads the
        // stored city sees the new one.
        AppPrefs.saveCity(this, city);
        // The local channel reloads its news and weather for the new city.
        EventBus.getDefault().post(new ChannelRefreshEvent());
        finish();
    }
}
