package com.dallavan.weather.ui.views.chart;

/**
 * One day on the daily chart: its position, high and low temperatures (display unit) and label.
 */
public class DailyChartPoint {
    private final int index;
    private final int highTemp;
    private final int lowTemp;
    private final String dayLabel;

    public DailyChartPoint(int index, int highTemp, int lowTemp, String dayLabel) {
        this.index = index;
        this.highTemp = highTemp;
        this.lowTemp = lowTemp;
        this.dayLabel = dayLabel;
    }

    public int getHighTemp() {
        return highTemp;
    }

    public int getLowTemp() {
        return lowTemp;
    }
}
