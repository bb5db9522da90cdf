/*
 * Connects a DailyDetailsAdapter.DailyViewHolder to the fourteen views of its row layout, and
 * later disconnects them. The constructor looks up each id in the source view, checks the view's
 * type and stores it in the matching holder field. unbind sets those same fields back to null and
 * may run only once per instance. The ad-row binding reuses this constructor and this unbind and
 * adds its own field.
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

public class DailyDetailsAdapter$DailyViewHolder_ViewBinding implements Unbinder {
    /**
     * This is the holder being filled. unbind sets it to null, and that is how a second unbind
     * call is detected.
     */
    private DailyDetailsAdapter.DailyViewHolder target;

    /**
     * Every lookup is required. A missing id or a view of another type throws, with the quoted
     * field name in the message, and leaves the holder partly filled. So every layout given to a
     * DailyViewHolder, the ad layouts included, must contain all fourteen ids.
     */
    @UiThread
    public DailyDetailsAdapter$DailyViewHolder_ViewBinding(DailyDetailsAdapter.DailyViewHolder target, View source) {
        this.target = target;

        target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
        target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
        target.textTemperature = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemperature'", TextView.class);
        target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'", TextView.class);
        target.textPrecipitation = Utils.findRequiredViewAsType(source, R.id.text_precipitation, "field 'textPrecipitation'", TextView.class);
        target.textWindSpeed = Utils.findRequiredViewAsType(source, R.id.text_wind_speed, "field 'textWindSpeed'", TextView.class);
        target.textWindDirection = Utils.findRequiredViewAsType(source, R.id.text_wind_direction, "field 'textWindDirection'", TextView.class);
        target.textCloudCover = Utils.findRequiredViewAsType(source, R.id.text_cloud_cover, "field 'textCloudCover'", TextView.class);
        target.textSunRise = Utils.findRequiredViewAsType(source, R.id.text_sun_rise, "field 'textSunRise'", TextView.class);
        target.textSunSet = Utils.findRequiredViewAsType(source, R.id.text_sun_set, "field 'textSunSet'", TextView.class);
        target.textMoonPhase = Utils.findRequiredViewAsType(source, R.id.text_moon_phase, "field 'textMoonPhase'", TextView.class);
        target.textThunderstorm = Utils.findRequiredViewAsType(source, R.id.text_thunderstorm, "field 'textThunderstorm'", TextView.class);
        target.textRainProbability = Utils.findRequiredViewAsType(source, R.id.text_rain_probability, "field 'textRainProbability'", TextView.class);
        target.textSnowProbability = Utils.findRequiredViewAsType(source, R.id.text_snow_probability, "field 'textSnowProbability'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DailyDetailsAdapter.DailyViewHolder target = this.target;
        // The reference is cleared before the fields, so a repeated call fails here instead of
        // clearing the holder a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on the holder's fields are null, so binding data into this holder afterwards
        // would meet null views.
        target.iconWeather = null;
        target.textDate = null;
        target.textTemperature = null;
        target.textWeather = null;
        target.textPrecipitation = null;
        target.textWindSpeed = null;
        target.textWindDirection = null;
        target.textCloudCover = null;
        target.textSunRise = null;
        target.textSunSet = null;
        target.textMoonPhase = null;
        target.textThunderstorm = null;
        target.textRainProbability = null;
        target.textSnowProbability = null;
    }
}
