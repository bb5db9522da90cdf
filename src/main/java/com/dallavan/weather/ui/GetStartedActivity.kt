/*
 * Shows a screen whose button opens MainActivity, closes this screen and then requests an
 * interstitial ad. When ads are enabled, a native ad is loaded into the screen's placeholder, and
 * every visit is logged to analytics.
 */
package com.dallavan.weather.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dallavan.weather.utils.AdConfig
import com.dallavan.weather.utils.AdHelper
import com.alroren.core.utils.Analytics
import com.weatherteam.dailyweather.forecast.databinding.GetStartedBinding

class GetStartedActivity : AppCompatActivity() {

    private lateinit var binding: GetStartedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GetStartedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.button.setOnClickListener {
            openMainActivity()
            AdHelper.showInterstitial(this)   // gọi sau khi logic chính hoàn tất
        }

        if(AdConfig.isEnabled()){
            AdHelper.loadNativeAd(this, binding.layoutNativeAd.shimmerLayout, binding.layoutNativeAd.adView)
        }
        Analytics.logEvent("on_screen_get_started")
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }


}
