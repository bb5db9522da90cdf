// Stand-in for the chart library's value-to-pixel transformer (com.github.mikephil.charting):
// maps the data range linearly onto the view port's content area (y grows upwards).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin, xRange = 1f, yMin, yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** Sets the data range shown; an empty range is widened so single values sit centred. */
    public void prepareMatrixValuePx(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMax > xMin ? xMin : xMin - 1f;
        this.xRange = xMax > xMin ? xMax - xMin : 2f;
        this.yMin = yMax > yMin ? yMin : yMin - 1f;
        this.yRange = yMax > yMin ? yMax - yMin : 2f;
    }

    /**
     * Pixel positions (x0, y0, x1, y1, ...) of the data set's entries from index {@code from} to
     * {@code to}, inclusive; phaseX shortens the run, phaseY pulls the points towards the base.
     */
    public float[] generateTransformedValuesLine(ILineDataSet data, float phaseX, float phaseY, int from, int to) {
        int count = to < from ? 0 : (int) ((to - from) * phaseX) + 1;
        float[] points = new float[count * 2];
        RectF rect = viewPortHandler.getContentRect();
        for (int i = 0; i < count; i++) {
            Entry e = data.getEntryForIndex(from + i);
            points[i * 2] = rect.left + (e.getX() - xMin) / xRange * rect.width();
            points[i * 2 + 1] = rect.bottom - (e.getY() * phaseY - yMin) / yRange * rect.height();
        }
        return points;
    }
}
