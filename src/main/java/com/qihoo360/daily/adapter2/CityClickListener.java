/*
 * Click handler for the weather row's city label. Each click starts CitylistActivity from the
 * stored activity, with no extras and no result requested.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qihoo360.daily.activity.CitylistActivity;

final class CityClickListener implements View.OnClickListener {

    final Activity activity;

    CityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CitylistActivity.class);
        activity.startActivity(intent);
    }

}
