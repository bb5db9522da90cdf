package com.alroren.core.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Ad consent step. No consent service is reachable from here, so nothing is shown and consent
 * counts as given; the screen goes on as after a completed consent form.
 */
public final class ConsentDialogHelper {
    private ConsentDialogHelper() {
    }

    /**
     * Returns at once with no dialog; callers go on as if the user had consented.
     */
    public static void show(Activity activity) {
        Log.i("ConsentDialogHelper", "no consent service; consent taken as given for "
                + activity.getClass().getSimpleName());
    }
}
