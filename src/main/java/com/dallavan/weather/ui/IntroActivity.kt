/*
 * Runs a three-page intro that the user can move through only with the Next button, since swiping
 * is off. At the end it opens GetStartedActivity if location access is already granted, or
 * PermissionsActivity if not. A page-change callback relabels the button on the last page and
 * hides the native ad on the middle page. A shared-preference flag lets only the first launch
 * start at page 0, and later launches jump to the last page. Each launch also shows a consent
 * dialog when online, or a fallback screen when offline.
 */
package com.dallavan.weather.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.dallavan.core.PermissionUtils
import com.dallavan.weather.ui.adapters.IntroPagerAdapter
import com.dallavan.weather.utils.AdConfig
import com.dallavan.weather.utils.AdHelper
import com.alroren.core.utils.Analytics
import com.alroren.core.utils.ConsentDialogHelper
import com.alroren.core.utils.FallbackActivityHelper
import com.alroren.core.utils.NetworkUtils
import com.weatherteam.dailyweather.forecast.R
import com.weatherteam.dailyweather.forecast.databinding.IntroBinding

class IntroActivity : AppCompatActivity() {

    companion object {
        /**
         * This is the number of pages the Next button steps through; the last index, PAGE_COUNT -
         * 1 = 2, is where Next stops paging and navigates.
         */
        private const val PAGE_COUNT = 3
    }

    private lateinit var binding: IntroBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = IntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewPager.adapter = IntroPagerAdapter()
        binding.indicator.setViewPager(binding.viewPager)
        binding.viewPager.offscreenPageLimit = 2
        // disable swipe between pages
        binding.viewPager.isUserInputEnabled = false


        // Create a listener to track page changes
        // Register listener
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Position 2 is the last page, so its button reads continue; position 1 hides the
            // native ad container, which stays visible on pages 0 and 2.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Update text based on position
                binding.nextButton.text =
                    if (position == 2) {
                        getString(R.string.txt_continue) + " >>>"
                    } else {
                        getString(R.string.next) + " >>>"
                    }

                binding.layoutNativeAd.root.visibility =
                    if (position == 1) View.GONE else View.VISIBLE
            }
        })

        // Set next text, before a jump to the last page sets its own
        binding.nextButton.text = getString(R.string.next) + " >>>"

        val prefs = getSharedPreferences("weather_pref", MODE_PRIVATE)
        val isFirstTime = prefs.getBoolean("first_time_show_intro", true)

        // The callback is registered above, before this jump, so on a repeat launch setting item 2
        // fires onPageSelected and the button already shows the continue label.
        if (isFirstTime) {
            // first time
            prefs.edit().putBoolean("first_time_show_intro", false).apply()
        } else {
            // next time -> show page 2 directly
            binding.viewPager.currentItem = 2
        }

        // "Next" button logic
        binding.nextButton.setOnClickListener {
            // With PAGE_COUNT 3, a tap on page 0 or 1 advances one page, and a tap on page 2
            // leaves the intro.
            if (binding.viewPager.currentItem < PAGE_COUNT - 1) {
                binding.viewPager.currentItem += 1
            } else {
                navigateToNextScreen()
            }
        }

        if(AdConfig.isEnabled()){
            AdHelper.loadNativeAd(this, binding.layoutNativeAd.shimmerLayout, binding.layoutNativeAd.adView, true, R.string.native_intro_id)
        }

        if (NetworkUtils.isConnected()) {
            ConsentDialogHelper.show(this)
        } else {
            FallbackActivityHelper.show(this)
        }

        Analytics.logEvent("on_screen_intro")
    }

    private fun navigateToNextScreen() {
        val next = if (hasLocationPermission()) {
            Intent(this, GetStartedActivity::class.java)
        } else {
            Intent(this, PermissionsActivity::class.java)
        }
        startActivity(next)
        finish()
    }

    /**
     * On API levels above R, coarse location alone counts as granted; below that, or if coarse is
     * missing, fine location alone decides.
     */
    private fun hasLocationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && PermissionUtils.hasPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }
}
