// Stand-in for the chart library's line renderer (com.github.mikephil.charting): draws each data
// set as straight segments with optional circles, and its values as text labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws straight lines, solid circles and text labels for all entries; unlike the library it has
 * no highlight or extras drawing.
 */
public class LineChartRenderer {

    /** The range of entry indexes to draw: every entry, as this stand-in neither zooms nor scrolls. */
    public static class XBounds {
        public int min;
        public int max;

        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            min = 0;
            max = dataSet.getEntryCount() - 1;
        }
    }

    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected XBounds mXBounds = new XBounds();
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void drawData(Canvas c) {
        if (mChart.getLineData() == null) return;
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            mXBounds.set(mChart, set);
            float[] pts = mChart.getTransformer(set.getAxisDependency()).generateTransformedValuesLine(
                    set, mAnimator.getPhaseX(), mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);
            if (pts.length == 0) continue;
            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int j = 2; j < pts.length; j += 2) line.lineTo(pts[j], pts[j + 1]);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            c.drawPath(line, mRenderPaint);
            if (!set.isDrawCirclesEnabled()) continue;
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < pts.length; j += 2) {
                mRenderPaint.setColor(set.getCircleColor());
                c.drawCircle(pts[j], pts[j + 1], set.getCircleRadius(), mRenderPaint);
            }
        }
    }

    /** Draws each value label above its point. */
    public void drawValues(Canvas c) {
        // The library also skips values when entries exceed the max visible count at the current
        // zoom; only missing data stops them here.
        if (!isDrawingValuesAllowed(mChart)) return;
        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet set = dataSets.get(i);
            if (!shouldDrawValues(set)) continue;
            applyValueTextStyle(set);
            mXBounds.set(mChart, set);
            float[] pts = mChart.getTransformer(set.getAxisDependency()).generateTransformedValuesLine(
                    set, mAnimator.getPhaseX(), mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);
            // The library lifts labels by 1.75 radii with circles and by half that without; one
            // radius is used here without circles.
            float offset = set.isDrawCirclesEnabled() ? set.getCircleRadius() * 1.75f : set.getCircleRadius();
            for (int j = 0; j < pts.length; j += 2) {
                float x = pts[j];
                float y = pts[j + 1];
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsRight(x)
                        || !mViewPortHandler.isInBoundsY(y)) continue;
                Entry entry = set.getEntryForIndex(mXBounds.min + j / 2);
                // Icon-only sets pass the earlier check yet draw nothing here, where the library
                // draws their icons.
                if (set.isDrawValuesEnabled()) {
                    drawValue(c, set.getValueFormatter(), entry.getY(), entry, i, x, y - offset,
                            set.getValueTextColor(j / 2));
                }
            }
        }
    }

    /** Draws one label with its baseline at y, centred on x. */
    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex,
                          float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y, mValuePaint);
    }

    protected boolean isDrawingValuesAllowed(LineDataProvider chart) {
        return chart.getLineData() != null;
    }

    protected boolean shouldDrawValues(IDataSet set) {
        return set.isDrawValuesEnabled() || set.isDrawIconsEnabled();
    }

    protected void applyValueTextStyle(IDataSet set) {
        mValuePaint.setTextSize(set.getValueTextSize());
    }
}
