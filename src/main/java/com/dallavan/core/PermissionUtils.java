package com.dallavan.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.weatherteam.dailyweather.forecast.R;

/**
 * Runtime permission checks, and the way to the app's system settings once a permission has been
 * denied for good.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // Only granted counts; denied and not yet asked both return false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the user to allow the permission in the app's settings page, which is opened with
     * {@code requestCode} so the activity can check again in onActivityResult. {@code onCancel}
     * (may be null) runs when the user declines. A theme of 0 takes the activity's dialog theme.
     */
    public static void showSettingsDialog(Activity activity, int themeResId, int requestCode,
                                          DialogInterface.OnClickListener onCancel) {
        // On a finishing activity nothing is shown and onCancel does not run.
        if (activity.isFinishing()) return;
        // Not cancelable, so back cannot dismiss it: the user must pick a button, and declining
        // always reaches onCancel.
        new AlertDialog.Builder(activity, themeResId)
                .setTitle(R.string.core_permission_title)
                .setMessage(R.string.core_permission_message)
                .setCancelable(false)
                .setPositiveButton(R.string.core_open_settings, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode))
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }
}
