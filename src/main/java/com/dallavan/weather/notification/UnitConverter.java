/*
 * Turns metric weather values into display strings and integers in the units chosen in settings.
 * Each format method reads one preference from SettingsStore on every call, picks a branch, and
 * hands the value to one of the static conversion helpers below. Those helpers scale by a fixed
 * factor and mostly truncate toward zero with an int cast. Inputs are taken as Celsius,
 * kilometres, km/h, millimetres and hectopascals.
 */
package com.dallavan.weather.notification;

import android.content.Context;

import com.weatherteam.dailyweather.forecast.R;

public class UnitConverter {

    public static String getTemperatureUnitLabel(Context context) {
        // The default is false, so with nothing stored the _doF label is returned.
        boolean isCelsius = SettingsStore.getInstance().getBoolean("is_celsius_unit", false);
        return isCelsius
                ? context.getString(R.string._doC)
                : context.getString(R.string._doF);
    }

    public static String formatDistance(double km) {
        return SettingsStore.getInstance().getBoolean("is_km_unit", false)
                ? (((int) km)+" km")
                : (kmToMiles(km)+" mi");
    }

    public static String formatRainfall(double mm) {
        // Metric keeps the full double, so 2.5 gives "2.5 mm", while inches are truncated: 2.5 *
        // 0.0393700787 = 0.098, so "0 in".
        return SettingsStore.getInstance().getBoolean("is_mm_unit", false)
                ? (mm+" mm")
                : (mmToInches(mm)+" in");
    }

    public static String formatPressure(double hpa) {
        // The default 0 gives whole millibars, so 1013.25 gives "1013mb"; case 3 alone keeps a
        // double, so the same input gives "1.01325b".
        switch (SettingsStore.getInstance().getInt("pressure_unit", 0)) {
            case 3:
                return hPaToBar(hpa)+"b";
            case 1:
                return hPaToInchesOfMercury(hpa)+"inHg";
            case 4:
                return hPaToMmOfMercury(hpa)+"mmHg";
            case 2:
                return hPaToPsi(hpa)+"psi";
            case 0:
            default:
                return ((int)hpa)+"mb";
        }
    }

    public static String formatSpeed(double kmh) {
        // The default 2 is km/h; cases 0 and 2 both truncate the km/h value and differ only in the
        // suffix.
        switch (SettingsStore.getInstance().getInt("speed_unit", 2)) {
            case 5:
                return kmhToFeetPerSecond(kmh)+" ft/s";
            case 4:
                return kmhToKnots(kmh)+" knots";
            case 0:
                return ((int) kmh)+" kph";
            case 1:
                return toMph(kmh)+" mph";
            case 3:
                return kmhToMetersPerSecond(kmh)+" m/s";
            case 2:
            default:
                return ((int) kmh)+" km/h";
        }
    }

    public static int toDisplayTemperature(double degree) {
        boolean isCelsius = SettingsStore.getInstance().getBoolean("is_celsius_unit", false);
        if (isCelsius) {
            return (int) degree;
        } else {
            return celsiusToFahrenheit(degree);
        }
    }

    public static int toMph(double kmh) {
        return kmToMiles(kmh);
    }

    // Temperature Conversion

    public static int celsiusToFahrenheit(double c) {
        // The cast truncates toward zero: 21.5 gives 70.7, shown as 70, and -20.5 gives -4.9,
        // shown as -4.
        return (int) ((c * 1.8) + 32);
    }

    // Distance Conversion

    public static int kmToMiles(double km) {
        return (int) (km * 0.621371192);
    }

    // Speed Conversion

    public static int kmhToFeetPerSecond(double kmh) {
        return (int) (kmh * 0.91134442);
    }

    public static int kmhToKnots(double kmh) {
        return (int) (kmh * 0.539956803);
    }

    public static int kmhToMetersPerSecond(double kmh) {
        // 50 km/h gives 50000 / 3600 = 13.9, truncated to 13.
        return (int) ((kmh * 1000) / 3600);
    }

    // Pressure Conversion

    public static double hPaToBar(double hPa) {
        return hPa * 0.001;
    }

    public static int hPaToInchesOfMercury(double hPa) {
        return (int) (hPa * 0.0295301);
    }

    public static int hPaToMmOfMercury(double hPa) {
        return (int) (hPa * 0.750062);
    }

    public static int hPaToPsi(double hPa) {
        return (int) (hPa * 0.0145037738);
    }

    // Rainfall Conversion

    public static int mmToInches(double mm) {
        return (int) (mm * 0.0393700787);
    }
}
