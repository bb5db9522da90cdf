/*
 * Shows a short list of hourly forecasts as compact rows, each with time, weather icon,
 * temperature and the larger of the rain and snow chances. The constructor lowers the row cap
 * based on the item width, and getItemCount applies that cap. Times use the device's default zone
 * until setTimeZoneId replaces it.
 */
package com.dallavan.weather.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.common.utils.WeatherUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.weather.notification.UnitConverter;
import com.dallavan.weather.notification.WeatherHelper;
import com.bstech.weatherlib.models.HourlyForecast;
import com.weatherteam.dailyweather.forecast.R;

import java.util.List;
import java.util.TimeZone;

public class HourlyShortAdapter extends RecyclerView.Adapter<HourlyShortAdapter.ViewHolder> {
    public static final int MAX_SPAN_PX = 10000;
    /**
     * Static, so the cap is shared by all instances. Constructors only ever lower it, and nothing
     * in this class raises it back to 24.
     */
    public static int maxItems = 24;

    private Context context;
    private List<HourlyForecast> items;
    private String timeZoneId;

    public HourlyShortAdapter(Context context, List<HourlyForecast> items) {
        this.context = context;
        this.items = items;
        timeZoneId = TimeZone.getDefault().getID();

        // Cap the item count by how many item widths fit into MAX_SPAN_PX
        int itemWidth = (int) context.getResources().getDimension(R.dimen._110sdp);
        // The pixel width is truncated to an int. A 300 px item gives 10000/300 = 33, which is
        // above 24, so the cap stays at 24. A 500 px item gives 20 and lowers the cap to 20.
        int maxAllowed = MAX_SPAN_PX / itemWidth;
        if (maxAllowed < maxItems) {
            maxItems = maxAllowed;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Returns with the row unchanged when the position is outside the list.
        if (position < 0 || position >= items.size()) return;
        HourlyForecast entry = items.get(position);
        String timeFormat = WeatherHelper.getTimeFormat();
        holder.textTime.setText(WeatherUtils.formatTime(timeZoneId, entry.time, timeFormat));
        holder.iconWeather.setImageResource(WeatherUtils.getWeatherIcon(context, entry.icon, false));
        holder.textTemperature.setText(UnitConverter.toDisplayTemperature(entry.temperature) + context.getString(R.string._do));

        // Ties go to rain: rain 30 and snow 30 shows the rain icon with 30%. Snow is shown only
        // when it is strictly higher.
        if (entry.rainProbability >= entry.snowProbability) {
            holder.ivChance.setImageResource(R.drawable.ic_chance_of_rain);
            holder.textChance.setText(entry.rainProbability + "%");
        } else {
            holder.ivChance.setImageResource(R.drawable.ic_chance_of_snow);
            holder.textChance.setText(entry.snowProbability + "%");
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_short, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Shows at most maxItems rows. For example, a list of 10 with a cap of 24 shows all 10.
        return Math.min(items.size(), maxItems);
    }

    /**
     * Does not notify the adapter, so rows already on screen keep the old zone until they are
     * rebound.
     */
    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_time) TextView textTime;
        @BindView(R.id.text_temperature) TextView textTemperature;
        @BindView(R.id.icon_weather) ImageView iconWeather;
        @BindView(R.id.iv_chance) ImageView ivChance;
        @BindView(R.id.text_chance) TextView textChance;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
