package com.dallavan.weather.ui.views.chart;

/**
 * One day on the daily chart: its high and low temperatures (display unit); the position and label
 * it is given are not kept.
 */
public class DailyChartPoint {
    private final int highTemp;
    private final int lowTemp;

    /**
     * index and dayLabel are not stored; only the two temperatures can be read back.
     */
    public DailyChartPoint(int index, int highTemp, int lowTemp, String dayLabel) {
        this.highTemp = highTemp;
        this.lowTemp = lowTemp;
    }

    public int getHighTemp() {
        return highTemp;
    }

    public int getLowTemp() {
        return lowTemp;
    }
}
