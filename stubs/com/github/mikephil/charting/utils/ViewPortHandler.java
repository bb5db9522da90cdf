// Stand-in for the chart library's view port (com.github.mikephil.charting): the area of the
// chart view that data is drawn into.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    /** Points this close outside the content area still count as inside. */
    private static final float SLACK = 1f;
    private final RectF content = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return content;
    }

    public boolean isInBoundsLeft(float x) {
        return content.left <= x + SLACK;
    }

    public boolean isInBoundsRight(float x) {
        return content.right >= x - SLACK;
    }

    public boolean isInBoundsY(float y) {
        return content.top <= y + SLACK && content.bottom >= y - SLACK;
    }
}
