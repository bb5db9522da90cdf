// Stand-in for the chart library's data-set interface (com.github.mikephil.charting): entries
// and how their value labels look.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

public interface IDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    YAxis.AxisDependency getAxisDependency();

    boolean isDrawValuesEnabled();

    boolean isDrawIconsEnabled();

    IValueFormatter getValueFormatter();

    int getValueTextColor(int index);

    float getValueTextSize();

    MPPointF getIconsOffset();
}
