package com.dallavan.weather.ui.views.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Labels a temperature point with its whole value and a degree sign, e.g. 23.0 gives "23°".
 */
public class ChartValueFormatter implements IValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Math.round rounds halves up: 22.5 gives "23°" and -0.5 gives "0°".
        return Math.round(value) + "\u00B0";
    }
}
