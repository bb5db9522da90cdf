/*
 * Connects the five view fields of a compact hourly row holder to the views of its layout, and
 * clears them again. The constructor requires each id to be present with the given view class and
 * fails with a message naming the field otherwise. unbind sets the fields and the holder reference
 * to null, and a second unbind throws IllegalStateException.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weatherteam.dailyweather.forecast.R;

public class HourlyShortAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HourlyShortAdapter.ViewHolder target;

    @UiThread
    public HourlyShortAdapter$ViewHolder_ViewBinding(HourlyShortAdapter.ViewHolder target, View source) {
        this.target = target;
        target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
        target.textTemperature = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemperature'", TextView.class);
        target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
        target.ivChance = Utils.findRequiredViewAsType(source, R.id.iv_chance, "field 'ivChance'", ImageView.class);
        target.textChance = Utils.findRequiredViewAsType(source, R.id.text_chance, "field 'textChance'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local first, because the field is cleared before the holder's view fields
        // are.
        HourlyShortAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textTime = null;
        target.textTemperature = null;
        target.iconWeather = null;
        target.ivChance = null;
        target.textChance = null;
    }
}
