// Stand-in for the chart library's line data set (com.github.mikephil.charting): a labelled list
// of entries with its line, circle and value-label style; the label is not drawn. Sizes are given in dp and kept in px.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    /** How points are joined; this stand-in joins them with straight lines. */
    public enum Mode { LINEAR }

    private final List<Entry> entries;
    private int color = Color.rgb(64, 160, 255);
    private float lineWidth = Utils.convertDpToPixel(1f);
    private float circleRadius = Utils.convertDpToPixel(4f);
    private int circleColor = color;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = Utils.convertDpToPixel(10f);
    private IValueFormatter valueFormatter;
    private final MPPointF iconsOffset = new MPPointF(0, 0);

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public void setMode(Mode mode) {
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The library clamps the width to 0.2–10 dp before converting it; any value is taken here.
     */
    public void setLineWidth(float width) {
        lineWidth = Utils.convertDpToPixel(width);
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setCircleRadius(float radius) {
        circleRadius = Utils.convertDpToPixel(radius);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setCircleHoleRadius(float radius) {
    }

    public void setCircleColorHole(int color) {
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = Utils.convertDpToPixel(size);
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    @Override public int getEntryCount() { return entries.size(); }
    @Override public Entry getEntryForIndex(int index) { return entries.get(index); }
    @Override public YAxis.AxisDependency getAxisDependency() { return YAxis.AxisDependency.LEFT; }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    @Override public boolean isDrawIconsEnabled() { return drawIcons; }
    @Override public int getValueTextColor(int index) { return valueTextColor; }
    @Override public float getValueTextSize() { return valueTextSize; }
    @Override public MPPointF getIconsOffset() { return iconsOffset; }
    @Override public int getColor() { return color; }
    @Override public float getLineWidth() { return lineWidth; }
    /**
     * Unlike the library's separate draw-circles switch, circles here turn off only at radius
     * zero.
     */
    @Override public boolean isDrawCirclesEnabled() { return circleRadius > 0; }
    @Override public float getCircleRadius() { return circleRadius; }
    @Override public int getCircleColor() { return circleColor; }

    /** Without a formatter, labels show the value rounded to one decimal. */
    @Override
    public IValueFormatter getValueFormatter() {
        if (valueFormatter != null) return valueFormatter;
        return (float value, Entry entry, int dataSetIndex, ViewPortHandler handler) ->
                String.valueOf(Math.round(value * 10f) / 10f);
    }
}
