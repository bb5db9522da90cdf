/*
 * Fills a RecyclerView with one detailed row per day forecast, with native ads mixed into some
 * rows. getItemViewType picks a layout by position, and onCreateViewHolder inflates it into the
 * matching holder. onBindViewHolder writes the day's data into the row, and for non-premium users
 * it also fills the ad view of ad rows from the ads AdManager holds. Ad rows still show a
 * forecast, so the item count equals the number of forecasts.
 */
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
import com.dallavan.weather.notification.UnitConverter;
import com.dallavan.weather.notification.WeatherHelper;
import com.bstech.weatherlib.models.DailyForecast;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.dailyweather.forecast.R;

import java.util.List;
import java.util.Random;

public class DailyDetailsAdapter extends RecyclerView.Adapter<DailyDetailsAdapter.DailyViewHolder> {

    private static final int TYPE_DAILY = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_AD_ALT = 2;
    private Context context;
    /**
     * The list is held, not copied. It is read by position on each bind, and it also sets the row
     * count.
     */
    private List<DailyForecast> dailyItems;
    private String timeZoneId;
    /**
     * This is taken once in the constructor and never fetched again.
     */
    private List<UnifiedNativeAd> nativeAds;
    /**
     * This is read once at construction, so a later change in what WeatherHelper.getTimeFormat
     * returns shows only in a new adapter.
     */
    private String timeFormat;

    public DailyDetailsAdapter(Context context, List<DailyForecast> items, String timeZoneId) {
        this.context = context;
        dailyItems = items;
        this.timeZoneId = timeZoneId;
        timeFormat = WeatherHelper.getTimeFormat();
        nativeAds = AdManager.getInstance().getNativeAds();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DailyViewHolder holder, int position) {
        // An ad is filled only for non-premium users, on ad positions, and when at least one ad
        // exists. The cast is valid because both ad view types build a NativeAdsViewHolder. A new
        // Random picks the ad on each bind, so a rebound row may show a different ad.
        if (!MyApplication.isPremium && getItemViewType(position) != TYPE_DAILY && !nativeAds.isEmpty()) {
            populateAdView(nativeAds.get(new Random().nextInt(nativeAds.size())), ((NativeAdsViewHolder) holder).adView);
        }
        // The daily fields are written for ad rows too, because the ad layouts hold the same
        // fourteen views.
        DailyForecast item = dailyItems.get(position);
        holder.iconWeather.setImageResource(WeatherUtils.getWeatherIcon(context, item.iconCode, false));
        // If UnitConverter gives "12" and "20", the text is "12", the _do string and a space, then
        // "~ ", then "20", the _do string and a space.
        holder.textTemperature.setText(UnitConverter.toDisplayTemperature(item.minTemperature) + getStringWithSpace(R.string._do) + "~ " + UnitConverter.toDisplayTemperature(item.maxTemperature) + getStringWithSpace(R.string._do));
        holder.textDate.setText(WeatherUtils.formatTime(timeZoneId, item.time, "EEE, MMM dd"));
        holder.textWeather.setText(item.description);
        holder.textPrecipitation.setText(getStringWithSpace(R.string.precipitation) + UnitConverter.formatRainfall(item.precipitation));
        // Percent values are appended as they are, so 40 gives the label, a space and "40%".
        holder.textThunderstorm.setText(getStringWithSpace(R.string.thunderstorm) + item.thunderstormProbability + "%");
        holder.textCloudCover.setText(getStringWithSpace(R.string.cloud_cover) + item.cloudCover + "%");
        holder.textMoonPhase.setText(getStringWithSpace(R.string.moon_phase) + item.moonPhase);
        holder.textWindSpeed.setText(getStringWithSpace(R.string.wind_speed) + UnitConverter.formatSpeed(item.windSpeed));
        holder.textWindDirection.setText(getStringWithSpace(R.string.wind_direction) + item.windDirection);
        holder.textSunRise.setText(getStringWithSpace(R.string.sun_rise) + WeatherUtils.formatTime(timeZoneId, item.sunrise, timeFormat));
        holder.textSunSet.setText(getStringWithSpace(R.string.sun_set) + WeatherUtils.formatTime(timeZoneId, item.sunset, timeFormat));
        holder.textRainProbability.setText(getStringWithSpace(R.string.rain_probability) + item.rainProbability+ "%");
        holder.textSnowProbability.setText(getStringWithSpace(R.string.snow_probability) + item.snowProbability+ "%");
    }

    // Every third row also carries a native ad, alternating between the two ad layouts.
    @Override
    public int getItemViewType(int position) {
        // Position 0 is even, so it gets TYPE_AD. Position 3 is odd, so it gets TYPE_AD_ALT, and 6
        // gives TYPE_AD again, while 1, 2, 4 and 5 give TYPE_DAILY. The type ignores premium
        // status, so premium users still get ad layouts, and this adapter leaves their ad views
        // unfilled.
        if(position%3==0) {
            if(position%2==0) return TYPE_AD;
            return TYPE_AD_ALT;
        }
        return TYPE_DAILY;
    }

    @NonNull
    @Override
    public DailyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any value that is neither ad type, TYPE_DAILY included, falls through to the daily
        // layout.
        if (viewType == TYPE_AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_ads, parent, false);
            return new NativeAdsViewHolder(view);
        }
        if (viewType == TYPE_AD_ALT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_ads_2, parent, false);
            return new NativeAdsViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_detail, parent, false);
        return new DailyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dailyItems.size();
    }

    /**
     * ButterKnife.bind picks the binding by the runtime type of this, so for a NativeAdsViewHolder
     * the same call also binds adView.
     */
    class DailyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon_weather)
        ImageView iconWeather;
        @BindView(R.id.text_date)
        TextView textDate;
        @BindView(R.id.text_temperature)
        TextView textTemperature;
        @BindView(R.id.text_weather)
        TextView textWeather;
        @BindView(R.id.text_precipitation)
        TextView textPrecipitation;
        @BindView(R.id.text_wind_speed)
        TextView textWindSpeed;
        @BindView(R.id.text_wind_direction)
        TextView textWindDirection;
        @BindView(R.id.text_cloud_cover)
        TextView textCloudCover;
        @BindView(R.id.text_sun_rise)
        TextView textSunRise;
        @BindView(R.id.text_sun_set)
        TextView textSunSet;
        @BindView(R.id.text_moon_phase)
        TextView textMoonPhase;
        @BindView(R.id.text_thunderstorm)
        TextView textThunderstorm;
        @BindView(R.id.text_rain_probability)
        TextView textRainProbability;
        @BindView(R.id.text_snow_probability)
        TextView textSnowProbability;

        DailyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The layout must contain each ad id used here, because the views found are cast and used
     * directly. Each asset view is assigned to the ad view and then filled from the ad.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        // The stars and the advertiser share one place. With a rating, the stars show and the
        // advertiser is GONE. Without a rating, the advertiser shows if the ad has one. If it has
        // none, the advertiser view is INVISIBLE, which keeps its space.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.GONE);
        }

        // This is called last, after every asset view has been assigned and filled.
        adView.setNativeAd(nativeAd);
    }

    class NativeAdsViewHolder extends DailyViewHolder {

        @BindView(R.id.ad_view)
        UnifiedNativeAdView adView;

        NativeAdsViewHolder(View view) {
            super(view);
        }
    }

    /**
     * A resource reading "Wind speed" gives "Wind speed ", so the value that follows is separated
     * by one space.
     */
    private String getStringWithSpace(int resId) {
        return context.getString(resId) + " ";
    }
}
