package com.dallavan.weather.ui.views.chart;

/**
 * One hour on the hourly chart: its temperature (display unit); the position and time label it is
 * given are not kept.
 */
public class HourlyChartPoint {
    private final int temp;

    /**
     * index and time are not stored; only temp can be read back.
     */
    public HourlyChartPoint(int index, int temp, String time) {
        this.temp = temp;
    }

    public int getTemp() {
        return temp;
    }
}
