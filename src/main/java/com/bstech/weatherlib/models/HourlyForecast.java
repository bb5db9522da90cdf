package com.bstech.weatherlib.models;

/** One hour of a forecast (or of the past hours). Units as in {@link CurrentWeather}. */
public class HourlyForecast {
    /** Start of the hour, epoch seconds. */
    public long time;
    /**
     * Named icon here, iconCode in the other models.
     */
    public int icon;
    public String summary;
    /**
     * In °C, like every temperature of the models.
     */
    public double temperature;
    public double dewPoint;
    public int humidity;
    public int cloudCover;
    public int uvIndex;
    public double visibility;
    public double windSpeed;
    public String windDirection;
    public double precipitation;
    public int rainProbability;
    public int snowProbability;
    /** Offset from GMT in hours. */
    public double timeZone;
}
