/*
 * Connects the four views of a DailyShortAdapter row to its holder's fields, and clears them on
 * unbind. Each lookup is required and checks the view's type, so the row layout must contain all
 * four ids. unbind may run once, and a second call throws.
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

public class DailyShortAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DailyShortAdapter.ViewHolder target;

    @UiThread
    public DailyShortAdapter$ViewHolder_ViewBinding(DailyShortAdapter.ViewHolder target, View source) {
        this.target = target;

        // The first missing or mistyped view throws and leaves the later fields unassigned.
        target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
        target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
        target.ivChance = Utils.findRequiredViewAsType(source, R.id.iv_chance, "field 'ivChance'", ImageView.class);
        target.textChance = Utils.findRequiredViewAsType(source, R.id.text_chance, "field 'textChance'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DailyShortAdapter.ViewHolder target = this.target;
        // Because target is nulled before the fields, this check catches a repeated call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textDate = null;
        target.iconWeather = null;
        target.ivChance = null;
        target.textChance = null;
    }
}
