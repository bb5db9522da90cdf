package com.dallavan.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.weatherteam.dailyweather.forecast.R;

/**
 * Links from the app to other apps: the store, e-mail, sharing, the system settings.
 */
public final class AppInstallHelper {
    private static final String STORE_WEB = "https://play.google.com/store/apps/";

    private AppInstallHelper() {
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Flag 0 asks for no extra package details; a package missing for this user throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's store page, in the store app if there is one, else in the browser. */
    public static void openStore(Context context, String packageName) {
        openUri(context, "market://details?id=" + packageName, STORE_WEB + "details?id=" + packageName);
    }

    /** Starts an e-mail to {@code email} with {@code subject} filled in. */
    public static void sendFeedback(Activity activity, String subject, String email) {
        // ACTION_SENDTO with a mailto: URI offers only e-mail apps; EXTRA_EMAIL repeats the
        // address for apps that read it instead.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A toast instead of a crash when no e-mail app is installed.
            Toast.makeText(activity, R.string.core_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }

    /** Offers the app's store link to any app that shares text. */
    public static void shareApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.core_share_text,
                STORE_WEB + "details?id=" + packageName));
        // The chooser asks every time; no default app is remembered.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.core_share_title)));
    }

    /** Shows the "more apps" dialog, which leads to the publisher's other apps in the store. */
    public static void openMoreApps(FragmentManager fragmentManager) {
        new MoreAppsDialog().show(fragmentManager, "more_apps");
    }

    /**
     * Asks the user to allow location in the app's settings; {@code onCancel} runs when they
     * decline.
     */
    public static void showPermissionSettingsDialog(Activity activity, int requestCode,
                                                    DialogInterface.OnClickListener onCancel) {
        // Theme 0 takes the activity's dialog theme.
        PermissionUtils.showSettingsDialog(activity, 0, requestCode, onCancel);
    }

    private static void openUri(Context context, String uri, String webUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starting an activity from a non-activity context needs a new task, or startActivity
        // throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Copies the intent, flags included, and swaps only the URI for the web one.
            context.startActivity(new Intent(intent).setData(Uri.parse(webUri)));
        }
    }

    /** The publisher's other apps: found in the store by searching for the publisher's name. */
    public static class MoreAppsDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Uri.encode escapes the colon and spaces, e.g. "pub:" becomes "pub%3A", so the query
            // fits both the market and the web URL.
            String query = Uri.encode("pub:" + getString(R.string.core_publisher_name));
            return new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.core_more_apps)
                    .setMessage(R.string.core_more_apps_message)
                    .setPositiveButton(R.string.core_open_store, (dialog, which) -> openUri(requireContext(),
                            "market://search?q=" + query, STORE_WEB + "search?q=" + query))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
