/*
 * Draws a spinning 270-degree arc centred in the largest square that fits inside the padding. Each
 * frame takes its angle from the uptime clock and asks for the next frame while the view is shown,
 * so show and hide start and stop the loop.
 */
package com.dallavan.weather.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading spinner: an arc turning once a second while the view is shown.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: 100x60 content with no padding gives size 60, stroke 6, left 20, top 0 and
        // bounds 26,6,74,54.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        bounds.set(left + stroke, top + stroke, left + size - stroke, top + size - stroke);
        // The start angle maps uptime milliseconds modulo 1000 onto 0 to 359.64 degrees: at 1250
        // ms it is 250 × 0.36 = 90.
        canvas.drawArc(bounds, (SystemClock.uptimeMillis() % 1000) * 0.36f, 270, false, paint);
        // Only a visible view requests another frame, which is what ends the loop after hide.
        if (isShown()) postInvalidateOnAnimation();
    }
}
