package com.dallavan.weather.utils;

import android.content.Context;
import android.util.Pair;

import com.weatherteam.dailyweather.forecast.R;

import java.util.Calendar;

/**
 * Title and text of the push notification that invites the user to look at the weather; they
 * follow the part of the day (night, morning, afternoon, evening).
 */
public final class NotificationTextProvider {
    private NotificationTextProvider() {
    }

    public static Pair<String, String> getNotificationText(Context context) {
        // HOUR_OF_DAY is 0–23, so part is 0–3: hours 0–5, 6–11, 12–17 and 18–23; 14 gives 2. Both
        // arrays need four entries in that order.
        int part = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 6;
        String[] titles = context.getResources().getStringArray(R.array.core_push_titles);
        String[] texts = context.getResources().getStringArray(R.array.core_push_texts);
        return new Pair<>(titles[part], texts[part]);
    }
}
