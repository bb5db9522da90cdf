/*
 * Shows a short strip of days in a RecyclerView. Each row gives the weekday, the weather icon and
 * the larger of the rain and snow chances. A click reports the row's adapter position to one
 * listener. The row width comes from itemWidth only once setPoints has supplied a non-empty list,
 * so set the width first, then the points.
 */
package com.dallavan.weather.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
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

import com.bstech.weatherlib.models.DailyForecast;
import com.weatherteam.dailyweather.forecast.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DailyShortAdapter extends RecyclerView.Adapter<DailyShortAdapter.ViewHolder> {

    private OnItemClickListener listener;
    private Context context;
    private List<DailyForecast> items;
    /**
     * This starts as the device's default zone. setTimeZoneId replaces it without notifying, so
     * rows change only when they are next bound.
     */
    private String timeZoneId;

    private int itemWidth = 0;
    /**
     * Only the size of this list is read, as the switch for applying itemWidth.
     */
    private ArrayList<PointF> points = new ArrayList<>();

    public DailyShortAdapter(Context context, List<DailyForecast> items) {
        this.context = context;
        this.items = items;
        timeZoneId = TimeZone.getDefault().getID();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A position out of range leaves the row unchanged instead of throwing.
        if (position < 0 || position >= items.size()) return;

        DailyForecast item = items.get(position);
        // The position is read at click time, so it stays right after rows move. It is
        // RecyclerView.NO_POSITION if the row is no longer bound.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));

        holder.textDate.setText(WeatherUtils.formatTime(timeZoneId, item.time, "EEE"));
        holder.iconWeather.setImageResource(WeatherUtils.getWeatherIcon(context, item.iconCode, false));

        // Ties go to rain. Rain 30 and snow 30 show the rain icon and "30%", while rain 10 and
        // snow 40 show the snow icon and "40%".
        if (item.rainProbability >= item.snowProbability) {
            holder.ivChance.setImageResource(R.drawable.ic_chance_of_rain);
            holder.textChance.setText(item.rainProbability + "%");
        } else {
            holder.ivChance.setImageResource(R.drawable.ic_chance_of_snow);
            holder.textChance.setText(item.snowProbability + "%");
        }

        // The row width is only applied once chart points are available.
        if (points.size() <= 0) return;

        // If itemWidth is still 0, the row gets zero width.
        holder.itemView.getLayoutParams().width = itemWidth;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_short, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_date)
        TextView textDate;

        @BindView(R.id.icon_weather)
        ImageView iconWeather;

        @BindView(R.id.iv_chance)
        ImageView ivChance;

        @BindView(R.id.text_chance)
        TextView textChance;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The internal list is cleared and refilled, so later changes to the caller's list have no
     * effect. All rows are then rebound, so the widths apply.
     */
    public void setPoints(ArrayList<PointF> points) {
        this.points.clear();
        this.points.addAll(points);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }
}
