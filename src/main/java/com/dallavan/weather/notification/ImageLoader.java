package com.dallavan.weather.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image and decodes it at about the requested width; blocks, so call it off the main
 * thread.
 */
public class ImageLoader {
    /**
     * The context is taken for the callers' sake; a plain download does not need it.
     */
    public ImageLoader(Context context) {
    }

    /**
     * Returns the image scaled to the given width (keeping its aspect ratio), or null when it
     * cannot be fetched or decoded.
     */
    public Bitmap load(String imageUrl, int width) {
        byte[] data;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                data = out.toByteArray();
            } finally {
                // Disconnects in finally, also after a read error.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Decode at the largest power-of-two reduction that still keeps at least the width.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // No width means the bytes are not an image the decoder knows.
        if (options.outWidth <= 0) return null;
        // E.g. 1000 px for width 300: 500 ≥ 300 gives 2, 250 < 300 stops, so it decodes at 500 px
        // and scales to 300. Width 0 or less decodes full size.
        int sample = 1;
        while (width > 0 && options.outWidth / (sample * 2) >= width) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || width <= 0 || bitmap.getWidth() == width) return bitmap;
        // Height keeps the aspect ratio, at least 1 px: 500×200 to width 300 gives 120.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
