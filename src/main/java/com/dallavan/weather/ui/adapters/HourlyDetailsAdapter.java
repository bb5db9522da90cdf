package com.dallavan.weather.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.common.utils.WeatherUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.core.AdManager;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.notification.UnitConverter;
import com.bstech.weatherlib.models.HourlyForecast;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.dailyweather.forecast.R;

import java.util.List;
import java.util.Random;

public class HourlyDetailsAdapter extends RecyclerView.Adapter<HourlyDetailsAdapter.HourlyViewHolder> {
    private static final int TYPE_DETAILS = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_AD_COMPACT = 2;

    private List<HourlyForecast> hourlyItems;
    private List<UnifiedNativeAd> nativeAds;
    private Context context;
    private String timeZoneId;

    public HourlyDetailsAdapter(Context context, List<HourlyForecast> hourlyItems, String timeZoneId) {
        this.context = context;
        this.hourlyItems = hourlyItems;
        this.timeZoneId = timeZoneId;
        this.nativeAds = AdManager.getInstance().getNativeAds();
    }

    class HourlyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon_weather) ImageView iconWeather;
        @BindView(R.id.text_date_time) TextView textDateTime;
        @BindView(R.id.text_temperature) TextView textTemperature;
        @BindView(R.id.text_weather) TextView textWeather;
        @BindView(R.id.text_precipitation) TextView textPrecipitation;
        @BindView(R.id.text_humidity) TextView textHumidity;
        @BindView(R.id.text_dew_point) TextView textDewPoint;
        @BindView(R.id.text_visibility) TextView textVisibility;
        @BindView(R.id.text_wind_speed) TextView textWindSpeed;
        @BindView(R.id.text_wind_direction) TextView textWindDirection;
        @BindView(R.id.text_uv_index) TextView textUVIndex;
        @BindView(R.id.text_cloud_cover) TextView textCloudCover;
        @BindView(R.id.text_rain_probability) TextView textRainProbability;
        @BindView(R.id.text_snow_probability) TextView textSnowProbability;

        HourlyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class NativeAdsViewHolder extends HourlyViewHolder {
        @BindView(R.id.ad_view) UnifiedNativeAdView adView;

        NativeAdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    private String getLabel(int resId) {
        return context.getString(resId) + " ";
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HourlyViewHolder holder, int position) {
        // Ad rows still go on to bind the hourly fields below, so every ad layout must also
        // contain all the detail views that HourlyViewHolder binds. For premium users the ad view
        // is left unfilled.
        if (!MyApplication.isPremium && getItemViewType(position) != TYPE_DETAILS) {
            if (!nativeAds.isEmpty()) {
                Random random = new Random();
                // A random ad is picked on every bind, so scrolling a row off and back on can show
                // a different ad. With an empty list the ad view is not bound at all.
                UnifiedNativeAd nativeAd = nativeAds.get(random.nextInt(nativeAds.size()));
                // The cast holds because onCreateViewHolder builds a NativeAdsViewHolder for every
                // non-detail view type.
                UnifiedNativeAdView adView = ((NativeAdsViewHolder) holder).adView;
                bindAdView(nativeAd, adView);
            }
        }
        // Ad rows share their index with the hourly list: position 0 is both an ad row and the
        // first hour, so no entry is skipped or shifted.
        HourlyForecast hourlyItem = hourlyItems.get(position);
        holder.iconWeather.setImageResource(WeatherUtils.getWeatherIcon(context, hourlyItem.icon, false));
        String timeFormat;
        // With 24-hour format off, the 12-hour pattern adds an AM/PM marker, e.g. "03:00 PM
        // (14/07)". Minutes are always shown as the literal "00".
        if (SettingsStore.getInstance().getBoolean("is_24h_format", false)) {
            timeFormat = "HH:'00' (dd/MM)";
        } else {
            timeFormat = "hh:'00' a (dd/MM)";
        }
        holder.textDateTime.setText(WeatherUtils.formatTime(timeZoneId, hourlyItem.time, timeFormat));
        // The temperature unit label is appended only here. Dew point below shows the converted
        // number without a unit.
        holder.textTemperature.setText(UnitConverter.toDisplayTemperature(hourlyItem.temperature) + UnitConverter.getTemperatureUnitLabel(context));
        holder.textWeather.setText(hourlyItem.summary);
        holder.textPrecipitation.setText(getLabel(R.string.precipitation) + UnitConverter.formatRainfall(hourlyItem.precipitation));
        holder.textHumidity.setText(getLabel(R.string.humidity) + hourlyItem.humidity + "%");
        holder.textDewPoint.setText(getLabel(R.string.dew_point) + UnitConverter.toDisplayTemperature(hourlyItem.dewPoint));
        holder.textVisibility.setText(getLabel(R.string.visibility) + UnitConverter.formatDistance(hourlyItem.visibility));
        holder.textWindSpeed.setText(getLabel(R.string.wind_speed) + UnitConverter.formatSpeed(hourlyItem.windSpeed));
        holder.textWindDirection.setText(getLabel(R.string.wind_direction) + hourlyItem.windDirection);
        holder.textUVIndex.setText(getLabel(R.string.uv_index) + hourlyItem.uvIndex);
        holder.textCloudCover.setText(getLabel(R.string.cloud_cover) + hourlyItem.cloudCover + "%");
        holder.textRainProbability.setText(getLabel(R.string.rain_probability) + hourlyItem.rainProbability + "%");
        holder.textSnowProbability.setText(getLabel(R.string.snow_probability) + hourlyItem.snowProbability + "%");
    }

    // Every third row carries a native ad, alternating between the two ad layouts.
    @Override
    public int getItemViewType(int position) {
        if (position % 3 == 0) {
            if (position % 2 != 0) return TYPE_AD;
            return TYPE_AD_COMPACT;
        }
        return TYPE_DETAILS;
    }

    @NonNull
    @Override
    public HourlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both ad types share NativeAdsViewHolder and differ only in layout. That layout must
        // therefore hold ad_view as well as every detail field.
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_ads, parent, false);
            return new NativeAdsViewHolder(view);
        } else if (viewType == TYPE_AD_COMPACT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_ads_2, parent, false);
            return new NativeAdsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_details, parent, false);
            return new HourlyViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return hourlyItems.size();
    }

    /**
     * Headline and call-to-action are always set, so the ad layout must contain those views. Icon,
     * rating and advertiser are hidden when the ad lacks them.
     */
    private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);

        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.i());
        ((Button) adView.getCallToActionView()).setText(nativeAd.g());

        NativeAd.Image icon = nativeAd.j();

        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // When there is no star rating, the advertiser text takes its place. If the advertiser is
        // also missing, that view is made INVISIBLE rather than GONE, so it keeps its space.
        if (nativeAd.p() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);

            if (nativeAd.e() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.e());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.p().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);

            adView.getAdvertiserView().setVisibility(View.GONE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }
}
