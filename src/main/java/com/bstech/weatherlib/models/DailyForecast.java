package com.bstech.weatherlib.models;

/** One day of a forecast. Units as in {@link CurrentWeather}. */
public class DailyForecast {
    /** Start of the day, epoch seconds. */
    public long time;
    /** Short weekday name in the location's zone, e.g. "Mon". */
    public String dayLabel;
    /**
     * Same 1-44 code set as CurrentWeather.iconCode.
     */
    public int iconCode;
    public String description;
    public double minTemperature;
    public double maxTemperature;
    public double precipitation;
    public int rainProbability;
    public int snowProbability;
    public int thunderstormProbability;
    public int cloudCover;
    public double windSpeed;
    public String windDirection;
    /** Epoch seconds. */
    public long sunrise;
    /**
     * Like sunrise, epoch seconds; show it in local time through
     * WeatherUtils.toTimeZoneId(timeZone).
     */
    public long sunset;
    public String moonPhase;
    /** Offset from GMT in hours. */
    public double timeZone;
}
