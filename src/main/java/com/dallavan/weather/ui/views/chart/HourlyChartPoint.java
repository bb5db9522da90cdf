package com.dallavan.weather.ui.views.chart;

/**
 * One hour on the hourly chart: its position, temperature (display unit) and time label.
 */
public class HourlyChartPoint {
    private final int index;
    private final int temp;
    private final String time;

    public HourlyChartPoint(int index, int temp, String time) {
        this.index = index;
        this.temp = temp;
        this.time = time;
    }

    public int getTemp() {
        return temp;
    }
}
