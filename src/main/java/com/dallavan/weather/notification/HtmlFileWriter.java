package com.dallavan.weather.notification;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a page to a file (replacing it) as UTF-8, for a WebView to load from a file URL.
 */
public class HtmlFileWriter {
    public static void write(Context context, String path, String html) {
        // An existing file is truncated; an IOException is only printed, so callers are not told
        // of a failed write.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(html.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
