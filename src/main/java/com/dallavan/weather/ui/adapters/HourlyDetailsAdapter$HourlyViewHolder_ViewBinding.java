/*
 * Connects the fourteen view fields of an hourly-details row holder to the views inside that row's
 * layout, and later disconnects them. The constructor looks up each view by resource id in the
 * given source view and stores it on the holder. unbind sets those fields and the stored holder
 * reference to null. The object is used in one order: construct it, then call unbind at most once,
 * because a second call throws.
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

public class HourlyDetailsAdapter$HourlyViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled. unbind sets it to null, and that null is how a repeated
     * unbind is detected.
     */
    private HourlyDetailsAdapter.HourlyViewHolder target;

    @UiThread
    public HourlyDetailsAdapter$HourlyViewHolder_ViewBinding(HourlyDetailsAdapter.HourlyViewHolder target, View source) {
        this.target = target;
        // Each lookup requires a view with that id and of the given class. If either is missing,
        // it fails with a message naming the field from the string argument. The lookups are
        // independent, so their order does not change the result.
        target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
        target.textDateTime = Utils.findRequiredViewAsType(source, R.id.text_date_time, "field 'textDateTime'", TextView.class);
        target.textTemperature = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemperature'", TextView.class);
        target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'", TextView.class);
        target.textPrecipitation = Utils.findRequiredViewAsType(source, R.id.text_precipitation, "field 'textPrecipitation'", TextView.class);
        target.textHumidity = Utils.findRequiredViewAsType(source, R.id.text_humidity, "field 'textHumidity'", TextView.class);
        target.textDewPoint = Utils.findRequiredViewAsType(source, R.id.text_dew_point, "field 'textDewPoint'", TextView.class);
        target.textVisibility = Utils.findRequiredViewAsType(source, R.id.text_visibility, "field 'textVisibility'", TextView.class);
        target.textWindSpeed = Utils.findRequiredViewAsType(source, R.id.text_wind_speed, "field 'textWindSpeed'", TextView.class);
        target.textWindDirection = Utils.findRequiredViewAsType(source, R.id.text_wind_direction, "field 'textWindDirection'", TextView.class);
        target.textUVIndex = Utils.findRequiredViewAsType(source, R.id.text_uv_index, "field 'textUVIndex'", TextView.class);
        target.textCloudCover = Utils.findRequiredViewAsType(source, R.id.text_cloud_cover, "field 'textCloudCover'", TextView.class);
        target.textRainProbability = Utils.findRequiredViewAsType(source, R.id.text_rain_probability, "field 'textRainProbability'", TextView.class);
        target.textSnowProbability = Utils.findRequiredViewAsType(source, R.id.text_snow_probability, "field 'textSnowProbability'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The holder is copied to a local first, so its view fields can still be cleared after
        // this.target has been set to null.
        HourlyDetailsAdapter.HourlyViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Dropping these references lets the row's views be released even if the holder object
        // stays alive.
        target.iconWeather = null;
        target.textDateTime = null;
        target.textTemperature = null;
        target.textWeather = null;
        target.textPrecipitation = null;
        target.textHumidity = null;
        target.textDewPoint = null;
        target.textVisibility = null;
        target.textWindSpeed = null;
        target.textWindDirection = null;
        target.textUVIndex = null;
        target.textCloudCover = null;
        target.textRainProbability = null;
        target.textSnowProbability = null;
    }
}
