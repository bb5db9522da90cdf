package com.bstech.weatherlib.models;

/**
 * Current conditions of one location, as parsed from the forecast service's current-conditions
 * response. Temperatures are in °C, distances in km, speeds in km/h, pressure in hPa.
 */
public class CurrentWeather {
    /** Icon code 1-44 of the service; 33 and up are night icons. */
    public int iconCode;
    public String weatherText;
    /**
     * Temperatures and dewPoint are °C; a Fahrenheit display must convert them.
     */
    public double temperature;
    public double minTemperature;
    public double maxTemperature;
    public double dewPoint;
    public int humidity;
    public int cloudCover;
    public int uvIndex;
    public double pressure;
    public double visibility;
    public double windSpeed;
    public String windDirection;
    /** Offset from GMT in hours of the observation's local time. */
    public double timeZone;
}
