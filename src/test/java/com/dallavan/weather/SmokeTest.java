package com.dallavan.weather;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appNameResolves() {
        Context c = ApplicationProvider.getApplicationContext();
        assertEquals("Daily Weather", c.getString(com.weatherteam.dailyweather.forecast.R.string.app_name));
    }
}
