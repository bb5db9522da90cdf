package com.dallavan.weather.notification;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Scales a bitmap to fill a target size, keeping its aspect ratio and cropping the overflow
 * equally on both sides (centre crop).
 */
public class BitmapScaler {
    public static Bitmap scale(Bitmap source, int width, int height) {
        // Null, or a width or height of zero or less, returns the source unchanged.
        if (source == null || width <= 0 || height <= 0) return source;
        // The larger factor covers both sides: 100×50 into 50×50 gives max(0.5, 1) = 1, then a
        // shift of (50 - 100) / 2 = -25 in x crops 25 px each side.
        float factor = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(factor, factor);
        matrix.postTranslate((width - source.getWidth() * factor) / 2f,
                (height - source.getHeight() * factor) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bitmap filtering smooths the scaled pixels.
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
