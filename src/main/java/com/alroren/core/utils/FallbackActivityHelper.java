package com.alroren.core.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Runs in place of the consent step when there is no network. The consent service cannot be
 * reached either way here, so it only notes the case and lets the screen go on.
 */
public final class FallbackActivityHelper {
    private FallbackActivityHelper() {
    }

    /**
     * Only logs and returns straight away, so the caller's next step follows without waiting.
     */
    public static void show(Activity activity) {
        Log.i("FallbackActivityHelper", "offline; consent step skipped for "
                + activity.getClass().getSimpleName());
    }
}
